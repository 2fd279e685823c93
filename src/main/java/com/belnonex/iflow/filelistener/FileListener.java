/*
 * Reads the configuration once and, for each Listener element, starts a daemon thread that polls
 * that folder forever. Each poll lists the folder in name order, records file sizes, and takes
 * only files whose size matches the size recorded on the previous poll, so every file waits at
 * least two polls. Taking a file runs the plug-in or the server handler on the polling thread
 * itself, so a slow file delays the rest of its folder; afterwards the file is moved or deleted.
 * The clusterMode flag is read by every polling thread on each poll.
 */
package com.belnonex.iflow.filelistener;

import com.belnonex.iflow.common.DOMUtils;
import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.model.workflow.TriggerResult;

import java.io.File;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Watches the folders named in the FileListenerConfigFile and hands every new file to the
 * folder's FileHandler plug-in, or else to the server's handler (the trigger handler):
 * <pre>
 * &lt;FileListeners&gt;
 *   &lt;Listener directory="in" pattern=".*\.xml" interval="1000" processed="in/done"&gt;
 *     &lt;Handler class="com.belnonex.iflow.clientlisteners.FileListenerService"&gt;
 *       &lt;Config sourceid="S1"&gt;...&lt;/Config&gt;
 *     &lt;/Handler&gt;
 *   &lt;/Listener&gt;
 * &lt;/FileListeners&gt;
 * </pre>
 * Relative paths are taken from the configuration file's folder. A file is taken once its size
 * held still over one interval, and moved to the processed folder (default "processed" below
 * the watched one) when its handler returns. In cluster mode a server first claims a file by
 * renaming it, so that only one server of the cluster handles it.
 */
public class FileListener implements FileProcessingStatusListener
{
    private static DebugLog dLog = new DebugLog("FileListener");

    private boolean clusterMode = false;

    public void setServerClusterMode(boolean clusterMode)
    {
        this.clusterMode = clusterMode;
    }

    public void listenToFiles(String configFile, FileHandlerIntf handler) throws Exception
    {
        File cfg = new File(configFile).getAbsoluteFile();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Makes the parser reject any DOCTYPE declaration in the configuration file.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        NodeList listeners = dbf.newDocumentBuilder().parse(cfg).getDocumentElement().getElementsByTagName("Listener");
        for (int i = 0; i < listeners.getLength(); i++) {
            Element l = (Element) listeners.item(i);
            File dir = resolve(cfg, l.getAttribute("directory"));
            // The default processed folder lies inside the watched one; the polling loop skips it
            // because it is not a regular file.
            File done = l.getAttribute("processed").length() > 0 ? resolve(cfg, l.getAttribute("processed")) : new File(dir, "processed");
            // Both folders are created when missing, because listFiles on a missing folder returns
            // null and the loop would then skip every poll.
            dir.mkdirs();
            done.mkdirs();
            Pattern pattern = l.getAttribute("pattern").length() > 0 ? Pattern.compile(l.getAttribute("pattern")) : null;
            // The interval is in milliseconds. A non-numeric value throws and ends listenToFiles,
            // leaving the threads of earlier Listener elements running.
            long interval = l.getAttribute("interval").length() > 0 ? Long.parseLong(l.getAttribute("interval")) : 1000;
            FileHandler plugin = null;
            Element h = (Element) DOMUtils.getFirstNodeByTagName(l, "Handler");
            if (h != null) {
                // The plug-in class is loaded by name and must have an accessible no-argument
                // constructor.
                plugin = (FileHandler) Class.forName(h.getAttribute("class")).getDeclaredConstructor().newInstance();
                List conf = DOMUtils.getChildElementsList(h);
                // Only the first child element of Handler is passed, as XML text; any further
                // children are ignored.
                if (!conf.isEmpty()) plugin.init(toXml((Element) conf.get(0)));
                else plugin.init();
            }
            // The anonymous thread below needs an effectively final copy of the plug-in reference.
            FileHandler fh = plugin;
            Thread t = new Thread("FileListener-" + dir.getName()) {
                public void run()
                {
                    watch(dir, done, pattern, interval, fh, handler);
                }
            };
            // Daemon threads do not keep the JVM alive once the rest of the server stops.
            t.setDaemon(true);
            t.start();
            dLog.prn(2, "listening to " + dir);
        }
    }

    private void watch(File dir, File done, Pattern pattern, long interval, FileHandler plugin, FileHandlerIntf handler)
    {
        // Maps each file to the length it had on the previous poll.
        Map sizes = new HashMap();
        while (true) {
            try {
                Thread.sleep(interval);
                File[] files = dir.listFiles();
                if (files == null) continue;
                // Sorting by path makes files of one poll be taken in name order.
                Arrays.sort(files);
                // Becomes the next poll's size map and holds only the files that were not taken on
                // this poll.
                Map seen = new HashMap();
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    if (!f.isFile() || (pattern != null && !pattern.matcher(f.getName()).matches())) continue;
                    // Skips claimed names such as ".order.xml.4711", so a file that another server
                    // has renamed is not taken a second time.
                    if (clusterMode && f.getName().matches("\\..+\\.\\d+")) continue;
                    Long size = Long.valueOf(f.length());
                    seen.put(f, size);
                    // Example: a poll that sees 100 bytes records the size and waits; if the next
                    // poll also sees 100 the file is taken, and if it sees 150 that size is
                    // recorded and the file waits another poll.
                    if (!size.equals(sizes.get(f))) continue;
                    // Dropping the entry means a file still present on a later poll is treated as
                    // new and waits two more polls.
                    seen.remove(f);
                    take(f, done, plugin, handler);
                }
                sizes = seen;
            } catch (InterruptedException e) {
                // Interruption ends the thread; any other error is logged below and polling goes
                // on.
                return;
            } catch (Exception e) {
                dLog.prn(0, "watch(" + dir + "): " + e);
            }
        }
    }

    private void take(File f, File done, FileHandler plugin, FileHandlerIntf handler)
    {
        if (clusterMode) {
            // Claims the file by renaming it to a dot, the name, a dot and this process id:
            // "order.xml" and pid 4711 give ".order.xml.4711". When the rename fails, because
            // another server has already moved the file, this server leaves it alone.
            File claimed = new File(f.getParentFile(), "." + f.getName() + "." + ProcessHandle.current().pid());
            if (!f.renameTo(claimed)) return;
            f = claimed;
        }
        dLog.prn(2, "processFile(" + f + ")");
        try {
            if (plugin != null) {
                // The listener passes itself as the status object the plug-in receives.
                plugin.processFile(f.getPath(), this);
            } else {
                TriggerResult r = handler.processFile(f.getPath());
                if (r != null && r.wasTriggerEvaluationError()) dLog.prn(0, "trigger evaluation failed for " + f);
            }
        } catch (Exception e) {
            // Handler errors are only logged; the file is still moved below, so a failing file is
            // not retried.
            dLog.prn(0, "processFile(" + f + "): " + e);
        }
        // In cluster mode the claim name is turned back into the original: ".order.xml.4711"
        // becomes "order.xml".
        File target = new File(done, clusterMode ? f.getName().substring(1, f.getName().lastIndexOf('.')) : f.getName());
        // An earlier file of the same name in the processed folder is replaced; when the move
        // still fails, the file is deleted so it is not taken again.
        target.delete();
        if (!f.renameTo(target)) f.delete();
    }

    private static File resolve(File cfg, String path)
    {
        File f = new File(path);
        // Relative paths are taken from the configuration file's folder: "in" with /etc/app/fl.xml
        // gives /etc/app/in.
        return f.isAbsolute() ? f : new File(cfg.getParentFile(), path);
    }

    private static String toXml(Element e) throws Exception
    {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // Leaving out the declaration gives the plug-in only the element's own markup.
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(e), new StreamResult(w));
        return w.toString();
    }
}
