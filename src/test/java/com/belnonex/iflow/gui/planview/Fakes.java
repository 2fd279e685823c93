/*
 * Builds dynamic-proxy fakes of workflow model interfaces that answer each method from a
 * per-object map and log every call into one shared list. The fakes share state. Each node's
 * outgoing-arrow list lives in outs and arrow() appends to its source's list. plan() reports every
 * node made so far, so nodes and arrows added later show up through an existing plan fake.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.model.workflow.Arrow;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.Point;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Plans, nodes and arrows answering from maps, recording the calls they get. */
class Fakes
{
    /**
     * One entry per call: the method name, plus the first argument in parentheses when there is
     * one, for example setStartPoint(java.awt.Point[x=140,y=100]).
     */
    final List<String> calls = new ArrayList<>();
    final List<Node> nodes = new ArrayList<>();

    @SuppressWarnings("unchecked")
    <T> T fake(Class<T> type, Map<String, Object> answers)
    {
        // A map value that is a Function gets the raw argument array, which is null for
        // no-argument methods; any other non-null value is returned as is. Otherwise equals and
        // hashCode use identity and toString gives the interface name. Everything else returns
        // false, 0 or 0L for boolean, int and long, and null for other types. Object methods are
        // logged too.
        return (T)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, (p, m, a) -> {
            String n = m.getName();
            calls.add(n + (a == null || a.length == 0 ? "" : "(" + a[0] + ")"));
            Object v = answers.get(n);
            if (v instanceof Function) return ((Function<Object[], Object>)v).apply(a);
            if (v != null) return v;
            if (n.equals("equals")) return p == a[0];
            if (n.equals("hashCode")) return System.identityHashCode(p);
            if (n.equals("toString")) return type.getSimpleName();
            Class<?> r = m.getReturnType();
            return r == boolean.class ? (Object)Boolean.FALSE : r == int.class ? (Object)0 : r == long.class ? (Object)0L : null;
        });
    }

    /**
     * A negative state makes a plain Node; zero or above makes a NodeInstance whose getState
     * returns it. The name is "N" plus the id, and the position is (x, y).
     */
    Node node(long id, int type, int x, int y, int state)
    {
        Map<String, Object> m = new HashMap<>();
        m.put("getNodeId", id);
        m.put("getType", type);
        m.put("getName", "N" + id);
        m.put("getPosition", new Point(x, y));
        m.put("getState", state);
        List<Arrow> out = new ArrayList<>();
        // A Function is used so that each call sees arrows added after the node was made.
        m.put("getOutgoingArrows", (Function<Object[], Object>)a -> out.toArray(new Arrow[0]));
        Node n = state < 0 ? fake(Node.class, m) : fake(NodeInstance.class, m);
        nodes.add(n);
        outs.put(n, out);
        return n;
    }

    /**
     * Keyed by node proxies, which use identity hashCode and equals, so each node has its own
     * list.
     */
    final Map<Node, List<Arrow>> outs = new HashMap<>();

    Arrow arrow(long id, Node from, Node to)
    {
        Map<String, Object> m = new HashMap<>();
        m.put("getArrowId", id);
        m.put("getName", "A" + id);
        m.put("getSourceNode", from);
        m.put("getTargetNode", to);
        Arrow a = fake(Arrow.class, m);
        // from must come from node(); otherwise outs.get returns null and the add throws.
        outs.get(from).add(a);
        return a;
    }

    Plan plan(boolean editing)
    {
        Map<String, Object> m = new HashMap<>();
        // Read on every call, so getNodes includes nodes created after the plan.
        m.put("getNodes", (Function<Object[], Object>)a -> nodes.toArray(new Node[0]));
        m.put("isInEditMode", editing);
        return fake(Plan.class, m);
    }
}
