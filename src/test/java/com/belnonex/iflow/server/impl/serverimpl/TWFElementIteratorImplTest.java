/*
 * Checks paging of TWFElementIteratorImpl over the process instance list view of a fresh H2
 * database seeded with seven instances. Each test builds an iterator with one sort field and a
 * criteria set. It then reads forward with getNext and getNextN, or by key with getNextBatch and
 * getPreviousBatch; keys() turns each batch into the ids in its first projected column. Grouped
 * iteration, switched on with useGroups, is checked for descending and ascending sorts on the
 * initiator, whose values repeat.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.belnonex.iflow.dbadapter.dataobjects.CriteriaStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.OrderByStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.dbadapter.jdbcimpl.JdbcDbConnectionTest;
import com.belnonex.iflow.server.dataobjects.IteratorElement;
import com.belnonex.iflow.server.dataobjects.TWFFilter;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TWFElementIteratorImplTest
{
    private static final String[] PROJECTION = {"processInstanceId", "processInstanceInitiator"};
    private ServerEnvServices svcs;

    @BeforeEach
    void connect() throws Exception
    {
        ServerEnvServices.dbAdapter = JdbcDbConnectionTest.h2("itertest");
        svcs = new ServerEnvServices();
        DbConnection db = ServerEnvServices.dbAdapter.getConnection();
        // instance id -> initiator; instance 6 is closed
        String[] initiators = {null, "cid", "amy", "bob", "amy", "cid", "bob", "bob"};
        for (int i = 1; i < initiators.length; i++) {
            ProcessInstanceStruct pis = new ProcessInstanceStruct();
            // On the fresh database the ids come out as 1 to 7, matching the array index, which
            // the expected key lists rely on.
            pis.processInstanceId = db.allocateIds(DbObjectTypeEnum.ProcessInstance, 1);
            pis.initiator = initiators[i];
            pis.state = i == 6 ? 8 : 7;
            // Every row has amy among its owners, row 2 alongside bob, so the owner criteria of
            // the grouped tests match all seven rows, the closed one included.
            pis.owners = i == 2 ? "amy,bob" : "amy";
            db.createProcessInstance(pis);
        }
        ServerEnvServices.dbAdapter.releaseConnection(db);
    }

    @AfterEach
    void disconnect() throws Exception
    {
        ServerEnvServices.dbAdapter.disconnect();
    }

    private static long[] keys(IteratorElement[] elems)
    {
        long[] k = new long[elems.length];
        for (int i = 0; i < k.length; i++) k[i] = Long.parseLong(elems[i].values[0].value);
        return k;
    }

    private TWFElementIteratorImpl iterator(OrderByStruct order, CriteriaStruct... select)
    {
        return new TWFElementIteratorImpl("ProcessInstanceListView", select, PROJECTION, new OrderByStruct[] {order}, svcs,
            new TWFFilter());
    }

    @Test
    void pagesForwardFromTheLastKeyAndBackwardsToABound() throws Exception
    {
        // filter 1 shape: running or in error
        TWFElementIteratorImpl it = iterator(new OrderByStruct("processInstanceId", true),
            new CriteriaStruct("processInstanceState", "=", "7 OR  ( processInstanceState=10 ) "));
        // The state criteria leave out row 6, so the rows are 1, 2, 3, 4, 5 and 7. The second
        // getNextN asks for five but only three remain, and after that the iterator is exhausted.
        assertEquals(1, Long.parseLong(it.getNext().values[0].value));
        assertArrayEquals(new long[] {2, 3}, keys(it.getNextN(2)));
        assertArrayEquals(new long[] {4, 5, 7}, keys(it.getNextN(5)));
        assertEquals(0, it.getNextN(5).length);
        assertNull(it.getNext());
        // getPreviousBatch(6, 3) returns the three rows before key 6, in ascending order;
        // getNextBatch(2, 2) starts at key 2 itself.
        assertArrayEquals(new long[] {3, 4, 5}, keys(it.getPreviousBatch(6, 3)));
        assertArrayEquals(new long[] {2, 3}, keys(it.getNextBatch(2, 2)));
    }

    @Test
    void groupsHandOutEveryRowOnceInSortOrder() throws Exception
    {
        // a descending sort on a non-key field: UserAgentImpl adds the two group range placeholders
        TWFElementIteratorImpl it = iterator(new OrderByStruct("processInstanceInitiator", false),
            new CriteriaStruct("processInstanceOwner", "=", "'amy'"),
            new CriteriaStruct("processInstanceInitiator", "<=", "temporaryValue"),
            new CriteriaStruct("processInstanceInitiator", ">=", "temporaryValue"));
        // The expected order puts the initiator groups in descending order, rows 1 and 5, then 3,
        // 6 and 7, then 2 and 4, with ascending ids inside each group.
        it.useGroups(true);
        List<Long> seen = new ArrayList<Long>();
        for (IteratorElement[] batch = it.getNextN(2); batch.length > 0; batch = it.getNextN(2)) {
            for (long k : keys(batch)) seen.add(k);
        }
        assertEquals(List.of(1L, 5L, 3L, 6L, 7L, 2L, 4L), seen);
    }

    /** The rows owned by amy, in groups sorted up on the initiator (not a key): amy 2 4, bob 3 6 7, cid 1 5. */
    private TWFElementIteratorImpl groupedByInitiator() throws Exception
    {
        TWFElementIteratorImpl it = iterator(new OrderByStruct("processInstanceInitiator", true),
            new CriteriaStruct("processInstanceOwner", "=", "'amy'"),
            new CriteriaStruct("processInstanceInitiator", ">=", "temporaryValue"),
            new CriteriaStruct("processInstanceInitiator", "<=", "temporaryValue"));
        it.useGroups(true);
        return it;
    }

    @Test
    void batchesOfASortedListPageBothWaysFromTheAnchorRow() throws Exception
    {
        // the anchor row is kept
        TWFElementIteratorImpl it = groupedByInitiator();
        // Ascending order is 2, 4, 3, 6, 7, 1, 5. Key 0 is in no row, so the first batch starts at
        // the top. A present key starts its own batch, batches cross group boundaries, and near
        // the end a batch comes back shorter.
        assertArrayEquals(new long[] {2, 4, 3}, keys(it.getNextBatch(0, 3)));
        assertArrayEquals(new long[] {3, 6, 7}, keys(it.getNextBatch(3, 3)));
        assertArrayEquals(new long[] {7, 1, 5}, keys(it.getNextBatch(7, 3)));
        assertArrayEquals(new long[] {5}, keys(it.getNextBatch(5, 3)));
        // Backwards, Long.MAX_VALUE yields the last three rows. For key 6, the batch ends with 6
        // and holds the two rows before it in sort order; key 4 has only row 2 before it.
        assertArrayEquals(new long[] {7, 1, 5}, keys(it.getPreviousBatch(Long.MAX_VALUE, 3)));
        assertArrayEquals(new long[] {4, 3, 6}, keys(it.getPreviousBatch(6, 3)));
        assertArrayEquals(new long[] {2, 4}, keys(it.getPreviousBatch(4, 3)));
    }

    @Test
    void groupedListHandsOutRowsOneAtATime() throws Exception
    {
        TWFElementIteratorImpl it = groupedByInitiator();
        assertEquals(2, Long.parseLong(it.getNext().values[0].value));
        assertEquals(3, Long.parseLong(it.getNext().values[0].value));
    }
}
