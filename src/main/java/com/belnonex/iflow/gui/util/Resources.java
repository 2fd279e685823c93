/*
 * Finds images for a component: first on the classpath next to the component's class, and
 * otherwise under an applet's codebase URL plus the class's package path. The codebase comes from
 * the applet given to the constructor, or is found later by setCodeBase from the component's
 * parent chain and then from applets named in AppletList. loadImage calls getImage and then waits
 * on a MediaTracker until the image is loaded. Failures are logged and shown with
 * WindowUtil.errDlg instead of being thrown, so callers must check for a null result.
 */
package com.belnonex.iflow.gui.util;

import com.belnonex.iflow.model.util.Log;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JApplet;

public class Resources
{
    public Resources(Component component) {
        this(component, null);
    }

    public Resources(Component component, JApplet applet) {
        Log.println(2, "Resources.ctor - Component = " + component + ", Applet = " + applet);
		
        _component = component;
        // The component must be non-null. Its class is used both for the classpath lookup and for
        // the package path.
        _class = component.getClass();

	    // With no applet, _codebase stays null until the first classpath miss in getImage calls
	    // setCodeBase.
	    if (applet != null) {
	        try {
	            _codebase = applet.getCodeBase();
	        } 
	        catch (Exception e) { 
	            Log.println(0, "Resources.<constructor>: " + e); 
	            WindowUtil.errDlg(18000, e);
	        } 
	    }	
    }

    private void setCodeBase() {
	    // A codebase found once is kept, so the search below runs at most until it succeeds.
	    if (_codebase != null) {
		    return;
	    }

        Component comp = _component;
        // Walks up the container hierarchy. It stops at the first JApplet whose getCodeBase gives
        // a non-null URL. A JApplet with no codebase is skipped, and its parents are searched.
        while (comp != null) {
            if (comp instanceof JApplet) {
                _applet = (JApplet)comp;
                try {
                    _codebase = _applet.getCodeBase();
                } catch (Exception e) {
                    Log.println(0, "Resources.setCodeBase: " + e);
                    WindowUtil.errDlg(18000, e);
                }
                if (_codebase != null) {
                    break;
                }
            }
            comp = comp.getParent();
        }
        // Each named-applet fallback runs only while _codebase is still null. The order is
        // Toolbar, Admin, ThinClient, SimpleClient and then InstantiationClient. _applet is
        // overwritten by each lookup, even with null.
        if (_codebase == null) {
            Log.println(2, "Resources.codebase - no applet found. Assuming Toolbar applet");
            _applet = (JApplet)AppletList.getApplet("Toolbar");
            if (_applet != null) {
                try {
                    _codebase = _applet.getCodeBase();
                } catch (Exception e) {
                    Log.println(0, "Resources.setCodeBase: " + e);
                    WindowUtil.errDlg(18000, e);
                }
            }
        }
        if (_codebase == null) {
            Log.println(2, "Resources.codebase - no applet found. Assuming Admin applet");
            _applet = (JApplet)AppletList.getApplet("Admin");
            if (_applet != null) {
                try {
                    _codebase = _applet.getCodeBase();
                } catch (Exception e) {
                    Log.println(0, "Resources.setCodeBase: " + e);
                    WindowUtil.errDlg(18000, e);
                }
            }
        }
        if (_codebase == null) {
            Log.println(2, "Resources.codebase - no applet found. Assuming ThinClient applet");
            _applet = (JApplet)AppletList.getApplet("ThinClient");
            if (_applet != null) {
                try {
                    _codebase = _applet.getCodeBase();
                } catch (Exception e) {
                    Log.println(0, "Resources.setCodeBase: " + e);
                    WindowUtil.errDlg(18000, e);
                }
            }
        }
        if (_codebase == null) {
            Log.println(2, "Resources.codebase - no applet found. Assuming SimpleClient applet");
            _applet = (JApplet)AppletList.getApplet("SimpleClient");
            if (_applet != null) {
                try {
                    _codebase = _applet.getCodeBase();
                } catch (Exception e) {
                    Log.println(0, "Resources.setCodeBase: " + e);
                    WindowUtil.errDlg(18000, e);
                }
            }
        }
        if (_codebase == null) {
            Log.println(2, "Resources.codebase - no applet found. Assuming InstantiationClient applet");
            _applet = (JApplet)AppletList.getApplet("InstantiationClient");
            if (_applet != null) {
                try {
                    _codebase = _applet.getCodeBase();
                } catch (Exception e) {
                    Log.println(0, "Resources.setCodeBase: " + e);
                    WindowUtil.errDlg(18000, e);
                }
            }
        }
        // The error is only reported, so getImage still goes on with a null codebase and returns
        // null.
        if (_codebase == null) {
            Log.println(0, "Resources.setCodeBase: ");
            WindowUtil.errDlg(18000, "no codebase");
        }
    }

    private synchronized String getPackagePath() {
        if (_packagePath != null) {
            return _packagePath;
        }
        String className = _class.getName();
        // Adding 1 keeps the trailing dot. For example, com.belnonex.iflow.gui.util.ProgressDlg
        // gives "com.belnonex.iflow.gui.util.", which becomes "com/belnonex/iflow/gui/util/",
        // ready to prefix "images/". For a class in the default package, -1 + 1 = 0 gives an empty
        // path.
        int lastDot = className.lastIndexOf(".") + 1;
        String packageName = className.substring(0, lastDot);
        _packagePath = packageName.replace('.', '/');
        Log.println(2, "Resources.getPackagePath: " + _packagePath);
        return _packagePath;
    }

    /**
     * First looks for images/res relative to the component's class,
     * then in the application image directory:
     * codebase/package-path/images/res
     * @pre  resource is the name of a resource in the images directory
     * @post if no image then image is null
     */
	public Image getImage(String res) {
	    Log.println(2, "Resources.getImage(" + res + ")");
  	    String resourcePath = "images/" + res;
  
  	    // A relative name given to Class.getResource resolves against the class's own package, so
  	    // "images/clock.gif" is looked for beside the class.
  	    URL url = _class.getResource(resourcePath);  
  	    if (url == null) {
  	        setCodeBase();
	        if (_codebase != null) {
                String pkgPath = getPackagePath();
  		        // For example, codebase + "com/belnonex/iflow/gui/util/images/clock.gif".
  		        resourcePath = pkgPath + resourcePath;
                try {
                    url = new URL(_codebase, resourcePath);
                } catch (Exception e) {
            		Log.println(0, "Resources.getImage(): Error in url: " + e);
	            	WindowUtil.errDlg(18408, e);
                }
            }
    	}
    	if (url == null) {
		    return null;
	    }
  	    // Toolkit.getImage returns at once and loads the image in the background, which is why
  	    // loadImage waits separately.
  	    return Toolkit.getDefaultToolkit().getImage(url);
	}
	
	/**
     * Loads the image found by getImage and waits until it is loaded.
     * @pre  resource is the name of a resource in the images directory
     * @post if no image then image is null
     */
    public Image loadImage(String res) {
	    Log.println(2, "Resources.loadImage()");
        // The tracker is created once per Resources object, bound to _component, and reused by
        // later calls.
        if (_tracker == null) {
            _tracker = new MediaTracker(_component);
        }
        Image image = getImage(res);
        if (image == null) {
	        return null;
        }
        // Every call uses ID 1, and the image is removed afterwards, so a later waitForID(1) does
        // not wait on images left from earlier calls.
        _tracker.addImage(image, 1);
        try {
          _tracker.waitForID(1);
        } catch (Exception e) {
            Log.println(0, "Resources.loadImage: " + e);
            WindowUtil.errDlg(18817, e);
        }
  	    _tracker.removeImage(image, 1);
  	    return image;
 	}

    private Component _component;
    private Class     _class;
    private JApplet    _applet;
    private URL        _codebase;
    private String     _packagePath;
    private MediaTracker _tracker;
}
