/*
 * Client-side proxy for the Server remote interface: each of its fifteen methods forwards the call
 * through the remote reference inherited from RemoteStub and returns the remote result. A static
 * flag is fixed once when the class initializes, and it picks one of two calling paths for every
 * method. When RemoteRef offers the reflective invoke, a call passes a cached Method, the boxed
 * arguments and a per-method hash. Otherwise the call opens a RemoteCall by its position in the
 * shared operations table, streams the arguments out and the result back, and then releases the
 * call. Both paths share one exception mapping: runtime, remote and declared exceptions pass
 * through unchanged, and everything else is wrapped.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.intf.AdminUserAgent;
import com.belnonex.iflow.server.intf.ConnectorUserAgent;
import com.belnonex.iflow.server.intf.NotificationPushObserver;
import com.belnonex.iflow.server.intf.Server;
import com.belnonex.iflow.server.intf.UserAgent;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Final, and holds no instance state of its own; every call goes through the inherited ref, so one
 * stub can serve any number of callers.
 */
public final class ServerImpl_Stub
  extends RemoteStub
  implements Server
{
  /**
   * Each descriptor spells out the full signature of one Server method, and the trailing number in
   * each field name is that method's index in the operations array below.
   */
  private static final Operation $method_adminLogin_0 = new Operation("com.belnonex.iflow.server.intf.AdminUserAgent adminLogin(java.lang.String, java.lang.String)");
  private static final Operation $method_adminLogout_1 = new Operation("void adminLogout(long)");
  private static final Operation $method_connectorLogin_2 = new Operation("com.belnonex.iflow.server.intf.ConnectorUserAgent connectorLogin(java.lang.String, java.lang.String)");
  private static final Operation $method_connectorLogout_3 = new Operation("void connectorLogout(long)");
  private static final Operation $method_getAdminUserAgent_4 = new Operation("com.belnonex.iflow.server.intf.AdminUserAgent getAdminUserAgent(long)");
  private static final Operation $method_getConnectorUserAgent_5 = new Operation("com.belnonex.iflow.server.intf.ConnectorUserAgent getConnectorUserAgent(long)");
  private static final Operation $method_getHeartBeatInterval_6 = new Operation("int getHeartBeatInterval()");
  private static final Operation $method_getServerOption_7 = new Operation("java.lang.String getServerOption(java.lang.String)");
  private static final Operation $method_getUserAgent_8 = new Operation("com.belnonex.iflow.server.intf.UserAgent getUserAgent(long)");
  private static final Operation $method_login_9 = new Operation("com.belnonex.iflow.server.intf.UserAgent login(java.lang.String, java.lang.String)");
  private static final Operation $method_registerNtfxAdapter_10 = new Operation("long registerNtfxAdapter(com.belnonex.iflow.server.intf.NotificationPushObserver)");
  private static final Operation $method_registerSQNtfxAdapter_11 = new Operation("long registerSQNtfxAdapter(com.belnonex.iflow.server.intf.NotificationPushObserver)");
  private static final Operation $method_sendPulse_12 = new Operation("boolean sendPulse(long)");
  private static final Operation $method_setDebugLevel_13 = new Operation("void setDebugLevel(int, java.lang.String, java.lang.String)");
  private static final Operation $method_unRegisterNtfxAdapter_14 = new Operation("void unRegisterNtfxAdapter(long)");

  /**
   * Order is significant: the legacy path passes an index into this array to newCall, so
   * adminLogin is 0 and unRegisterNtfxAdapter is 14; reordering the entries without changing those
   * indices would request a different operation.
   */
  private static final Operation[] operations = {
    $method_adminLogin_0,
    $method_adminLogout_1,
    $method_connectorLogin_2,
    $method_connectorLogout_3,
    $method_getAdminUserAgent_4,
    $method_getConnectorUserAgent_5,
    $method_getHeartBeatInterval_6,
    $method_getServerOption_7,
    $method_getUserAgent_8,
    $method_login_9,
    $method_registerNtfxAdapter_10,
    $method_registerSQNtfxAdapter_11,
    $method_sendPulse_12,
    $method_setDebugLevel_13,
    $method_unRegisterNtfxAdapter_14
  };

  /**
   * Sent with every legacy-path call as the interface hash that RemoteRef.newCall expects; the
   * reflective path does not use it.
   */
  private static final long interfaceHash = 4741973769776544725L;
  /**
   * RemoteStub is Serializable, and stub instances travel by serialization, so this fixes the
   * stream version of this class.
   */
  private static final long serialVersionUID = 2L;

  /**
   * False by default; the static block below sets it, and after class initialization nothing
   * changes it.
   */
  private static boolean useNewInvoke;
  
  /**
   * These stay null unless the static block reaches them, and they are read only when useNewInvoke
   * is true, which requires every lookup to have succeeded.
   */
  private static java.lang.reflect.Method $method_adminLogin_0_Method;
  private static java.lang.reflect.Method $method_adminLogout_1_Method;
  private static java.lang.reflect.Method $method_connectorLogin_2_Method;
  private static java.lang.reflect.Method $method_connectorLogout_3_Method;
  private static java.lang.reflect.Method $method_getAdminUserAgent_4_Method;
  private static java.lang.reflect.Method $method_getConnectorUserAgent_5_Method;
  private static java.lang.reflect.Method $method_getHeartBeatInterval_6_Method;
  private static java.lang.reflect.Method $method_getServerOption_7_Method;
  private static java.lang.reflect.Method $method_getUserAgent_8_Method;
  private static java.lang.reflect.Method $method_login_9_Method;
  private static java.lang.reflect.Method $method_registerNtfxAdapter_10_Method;
  private static java.lang.reflect.Method $method_registerSQNtfxAdapter_11_Method;
  private static java.lang.reflect.Method $method_sendPulse_12_Method;
  private static java.lang.reflect.Method $method_setDebugLevel_13_Method;
  private static java.lang.reflect.Method $method_unRegisterNtfxAdapter_14_Method;

  /**
   * Converts ClassNotFoundException into NoClassDefFoundError; the static block catches only
   * NoSuchMethodException, so a missing class makes class initialization fail rather than falling
   * back to the legacy path.
   */
  static Class class$(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Class objects are cached here so that each name is resolved at most once; all of them are null
   * when the static block starts, so each lookup below runs exactly once.
   */
  static Class remoteRefClass;
  static Class remoteClass;
  static Class methodClass;
  static Class objectArrayClass;

  static {
    try {
      // The reflective invoke is used only when RemoteRef offers it
      Class ref = remoteRefClass != null ? remoteRefClass : (remoteRefClass = class$("java.rmi.server.RemoteRef"));
      Class remote = remoteClass != null ? remoteClass : (remoteClass = class$("java.rmi.Remote"));
      Class method = methodClass != null ? methodClass : (methodClass = class$("java.lang.reflect.Method"));
      Class objectArray = objectArrayClass != null ? objectArrayClass : (objectArrayClass = class$("[Ljava.lang.Object;"));
      // The returned Method is discarded; the call serves only as a probe that throws
      // NoSuchMethodException when RemoteRef lacks invoke(Remote, Method, Object[], long).
      ref.getMethod("invoke", new Class[] { remote, method, objectArray, long.class });
      // Set before the Server lookups; if any later lookup fails, the catch below resets it, so it
      // ends up true only when all fifteen Method fields are filled.
      useNewInvoke = true;
      
      // The parameter lists below must match the interface signatures exactly, with primitives
      // given as long.class or int.class; a mismatch raises NoSuchMethodException and moves every
      // method to the legacy path.
      Class serverClass = ServerImpl_Stub.class$("com.belnonex.iflow.server.intf.Server");
      Class stringClass = ServerImpl_Stub.class$("java.lang.String");
      Class notificationPushObserverClass = ServerImpl_Stub.class$("com.belnonex.iflow.server.intf.NotificationPushObserver");

      
      $method_adminLogin_0_Method = serverClass.getMethod("adminLogin",new Class[] { stringClass, stringClass });
      
      $method_adminLogout_1_Method = serverClass.getMethod("adminLogout",new Class[] { long.class });
      
      $method_connectorLogin_2_Method = serverClass.getMethod("connectorLogin",new Class[] { stringClass, stringClass });
      
      $method_connectorLogout_3_Method = serverClass.getMethod("connectorLogout",new Class[] { long.class });
      
      $method_getAdminUserAgent_4_Method = serverClass.getMethod("getAdminUserAgent",new Class[] { long.class });
      
      $method_getConnectorUserAgent_5_Method = serverClass.getMethod("getConnectorUserAgent",new Class[] { long.class });
      
      $method_getHeartBeatInterval_6_Method = serverClass.getMethod("getHeartBeatInterval",new Class[] {});
      
      $method_getServerOption_7_Method = serverClass.getMethod("getServerOption",new Class[] { stringClass });
      
      $method_getUserAgent_8_Method = serverClass.getMethod("getUserAgent",new Class[] { long.class });
      
      $method_login_9_Method = serverClass.getMethod("login",new Class[] { stringClass, stringClass });
      
      $method_registerNtfxAdapter_10_Method = serverClass.getMethod("registerNtfxAdapter",new Class[] { notificationPushObserverClass });
      
      
      $method_registerSQNtfxAdapter_11_Method = serverClass.getMethod("registerSQNtfxAdapter",new Class[] { notificationPushObserverClass });
      
      
      $method_sendPulse_12_Method = serverClass.getMethod("sendPulse",new Class[] { long.class });
      
      $method_setDebugLevel_13_Method = serverClass.getMethod("setDebugLevel",new Class[] { int.class, stringClass, stringClass });
      
      $method_unRegisterNtfxAdapter_14_Method = serverClass.getMethod("unRegisterNtfxAdapter",new Class[] { long.class });
      
    }
    catch (NoSuchMethodException nsmex) {
      // The fallback is all-or-nothing: any Method fields filled before the failure are simply
      // never read.
      useNewInvoke = false;
    }
  }

  /** Constructors */
  public ServerImpl_Stub() {
    // The inherited ref is left null here, and every method below dereferences it.
    super();
  }

  /**
   * Binds the stub to the reference through which all remote calls below are made.
   */
  public ServerImpl_Stub(RemoteRef ref) {
    super(ref);
  }

  /** Methods from remote interfaces */

  // Implementation of method adminLogin(String, String)
  public AdminUserAgent adminLogin(String userId, String passwd) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // Arguments are boxed into an array in parameter order, and the long identifies the target
        // method; the untyped result is then cast to the declared return type.
        Object $result = ref.invoke(this, $method_adminLogin_0_Method, new Object[] {userId, passwd}, 3085894730146676188L);
        return ((AdminUserAgent)$result);
      } else {
        // Index 0 selects adminLogin in operations; the interface hash goes along with it.
        RemoteCall $call = ref.newCall(this, operations, 0, interfaceHash);
        try {
          // Both strings are written as objects, userId first and then passwd; the receiving side
          // reads them in this order.
          ObjectOutput out = $call.getOutputStream();
          out.writeObject(userId);
          out.writeObject(passwd);
        } catch (IOException ex) {
          // MarshalException is a RemoteException, so it leaves through the RemoteException catch
          // unchanged rather than being wrapped.
          throw new MarshalException("error marshalling arguments", ex);
        }
        // Performs the round trip; an exception thrown by the remote method surfaces from this
        // call.
        ref.invoke($call);
        try {
          ObjectInput in = $call.getInputStream();
          // readObject can also throw ClassNotFoundException when the returned class cannot be
          // loaded locally; both failures become UnmarshalException.
          Object $result = in.readObject();
          return ((AdminUserAgent)$result);
        } catch (IOException ex) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } catch (ClassNotFoundException ex ) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } finally {
          // Runs whether reading succeeded or failed, so the call is released on every exit from
          // the read block.
          ref.done($call);
        }
      }
    } catch (RuntimeException ex) {
      // RuntimeException is caught first so the final catch of Exception cannot wrap unchecked
      // exceptions.
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      // The declared application exception passes through unchanged.
      throw ex;
    } catch (Exception ex) {
      // Any other checked exception is undeclared here and is wrapped in UnexpectedException,
      // itself a RemoteException, to keep the method within its throws clause.
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method adminLogout(long)
  public void adminLogout(long sessionId) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // The primitive session id is boxed as a Long, and the invoke result is ignored because
        // the method returns nothing.
        ref.invoke(this, $method_adminLogout_1_Method, new Object[] {new Long(sessionId)}, -6796777740977809691L);
      } else {
        // Index 1 selects adminLogout.
        RemoteCall $call = ref.newCall(this, operations, 1, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          // Written as a raw long, not an object, matching the primitive parameter type.
          out.writeLong(sessionId);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        // With no result to read, the call is released straight after the invoke returns.
        ref.invoke($call);
        ref.done($call);
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method connectorLogin(String, String)
  public ConnectorUserAgent connectorLogin(String userId, String passwd) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // Same flow as adminLogin but with its own method hash, and the result is cast to
        // ConnectorUserAgent.
        Object $result = ref.invoke(this, $method_connectorLogin_2_Method, new Object[] {userId, passwd}, 1301371981468586130L);
        return ((ConnectorUserAgent)$result);
      } else {
        // Index 2 selects connectorLogin.
        RemoteCall $call = ref.newCall(this, operations, 2, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          // userId is written first and passwd second.
          out.writeObject(userId);
          out.writeObject(passwd);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        ref.invoke($call);
        try {
          ObjectInput in = $call.getInputStream();
          Object $result = in.readObject();
          return ((ConnectorUserAgent)$result);
        } catch (IOException ex) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } catch (ClassNotFoundException ex ) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } finally {
          ref.done($call);
        }
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method connectorLogout(long)
  public void connectorLogout(long sessionId) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // The session id is boxed and the void result is discarded.
        ref.invoke(this, $method_connectorLogout_3_Method, new Object[] {new Long(sessionId)}, -4182488281442239348L);
      } else {
        // Index 3 selects connectorLogout.
        RemoteCall $call = ref.newCall(this, operations, 3, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          out.writeLong(sessionId);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        ref.invoke($call);
        ref.done($call);
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method getAdminUserAgent(long)
  public AdminUserAgent getAdminUserAgent(long sessionId) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // Boxed session id in, AdminUserAgent out.
        Object $result = ref.invoke(this, $method_getAdminUserAgent_4_Method, new Object[] {new Long(sessionId)}, -8544814151531171684L);
        return ((AdminUserAgent)$result);
      } else {
        // Index 4 selects getAdminUserAgent.
        RemoteCall $call = ref.newCall(this, operations, 4, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          // The session id goes as a primitive long, and the result comes back as an object
          // through readObject below.
          out.writeLong(sessionId);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        ref.invoke($call);
        try {
          ObjectInput in = $call.getInputStream();
          Object $result = in.readObject();
          return ((AdminUserAgent)$result);
        } catch (IOException ex) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } catch (ClassNotFoundException ex ) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } finally {
          ref.done($call);
        }
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method getConnectorUserAgent(long)
  public ConnectorUserAgent getConnectorUserAgent(long sessionId) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // Boxed session id in, ConnectorUserAgent out.
        Object $result = ref.invoke(this, $method_getConnectorUserAgent_5_Method, new Object[] {new Long(sessionId)}, -963253081244244093L);
        return ((ConnectorUserAgent)$result);
      } else {
        // Index 5 selects getConnectorUserAgent.
        RemoteCall $call = ref.newCall(this, operations, 5, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          out.writeLong(sessionId);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        ref.invoke($call);
        try {
          ObjectInput in = $call.getInputStream();
          Object $result = in.readObject();
          return ((ConnectorUserAgent)$result);
        } catch (IOException ex) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } catch (ClassNotFoundException ex ) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } finally {
          ref.done($call);
        }
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method getHeartBeatInterval()
  public int getHeartBeatInterval() throws RemoteException {
    try {
      if (useNewInvoke) {
        // A null argument array stands for the empty parameter list, and the boxed Integer result
        // is unboxed to int.
        Object $result = ref.invoke(this, $method_getHeartBeatInterval_6_Method, null, -4068857759873279949L);
        return ((Integer)$result).intValue();
      } else {
        // Index 6 selects getHeartBeatInterval; with no parameters, no output stream is opened
        // before the invoke.
        RemoteCall $call = ref.newCall(this, operations, 6, interfaceHash);
        ref.invoke($call);
        try {
          ObjectInput in = $call.getInputStream();
          // A primitive result is read with readInt, so only IOException needs handling here; no
          // ClassNotFoundException can arise.
          int $result = in.readInt();
          return $result;
        } catch (IOException ex) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } finally {
          ref.done($call);
        }
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method getServerOption(String)
  public String getServerOption(String name) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // Option name in, String out, both as plain objects.
        Object $result = ref.invoke(this, $method_getServerOption_7_Method, new Object[] {name}, 82960347914064899L);
        return ((String)$result);
      } else {
        // Index 7 selects getServerOption.
        RemoteCall $call = ref.newCall(this, operations, 7, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          out.writeObject(name);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        ref.invoke($call);
        try {
          ObjectInput in = $call.getInputStream();
          Object $result = in.readObject();
          return ((String)$result);
        } catch (IOException ex) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } catch (ClassNotFoundException ex ) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } finally {
          ref.done($call);
        }
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method getUserAgent(long)
  public UserAgent getUserAgent(long sessionId) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // Boxed session id in, UserAgent out.
        Object $result = ref.invoke(this, $method_getUserAgent_8_Method, new Object[] {new Long(sessionId)}, 8328456203524955967L);
        return ((UserAgent)$result);
      } else {
        // Index 8 selects getUserAgent.
        RemoteCall $call = ref.newCall(this, operations, 8, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          out.writeLong(sessionId);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        ref.invoke($call);
        try {
          ObjectInput in = $call.getInputStream();
          Object $result = in.readObject();
          return ((UserAgent)$result);
        } catch (IOException ex) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } catch (ClassNotFoundException ex ) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } finally {
          ref.done($call);
        }
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method login(String, String)
  public UserAgent login(String userId, String passwd) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // Same shape as adminLogin but with its own hash, returning a UserAgent.
        Object $result = ref.invoke(this, $method_login_9_Method, new Object[] {userId, passwd}, 3453761682389387417L);
        return ((UserAgent)$result);
      } else {
        // Index 9 selects login.
        RemoteCall $call = ref.newCall(this, operations, 9, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          // userId is written first and passwd second, matching the parameter order.
          out.writeObject(userId);
          out.writeObject(passwd);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        ref.invoke($call);
        try {
          ObjectInput in = $call.getInputStream();
          Object $result = in.readObject();
          return ((UserAgent)$result);
        } catch (IOException ex) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } catch (ClassNotFoundException ex ) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } finally {
          ref.done($call);
        }
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method registerNtfxAdapter(NotificationPushObserver)
  public long registerNtfxAdapter(NotificationPushObserver notificationObserver) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // The observer is passed as an ordinary argument, and the boxed Long result is unboxed to
        // the returned id.
        Object $result = ref.invoke(this, $method_registerNtfxAdapter_10_Method, new Object[] {notificationObserver}, -8351168585922515154L);
        return ((Long)$result).longValue();
      } else {
        // Index 10 selects registerNtfxAdapter.
        RemoteCall $call = ref.newCall(this, operations, 10, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          out.writeObject(notificationObserver);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        ref.invoke($call);
        try {
          ObjectInput in = $call.getInputStream();
          // A primitive long result, read with readLong, so there is no class-loading failure to
          // map.
          long $result = in.readLong();
          return $result;
        } catch (IOException ex) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } finally {
          ref.done($call);
        }
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method registerSQNtfxAdapter(NotificationPushObserver)
  public long registerSQNtfxAdapter(NotificationPushObserver notificationObserver) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // Identical in shape to registerNtfxAdapter, but with its own hash.
        Object $result = ref.invoke(this, $method_registerSQNtfxAdapter_11_Method, new Object[] {notificationObserver}, 2624955691458969011L);
        return ((Long)$result).longValue();
      } else {
        // Index 11 selects registerSQNtfxAdapter.
        RemoteCall $call = ref.newCall(this, operations, 11, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          out.writeObject(notificationObserver);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        ref.invoke($call);
        try {
          ObjectInput in = $call.getInputStream();
          long $result = in.readLong();
          return $result;
        } catch (IOException ex) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } finally {
          ref.done($call);
        }
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method sendPulse(long)
  public boolean sendPulse(long sessionID) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // Boxed session id in; the Boolean result is unboxed.
        Object $result = ref.invoke(this, $method_sendPulse_12_Method, new Object[] {new Long(sessionID)}, 1771026868693189491L);
        return ((Boolean)$result).booleanValue();
      } else {
        // Index 12 selects sendPulse.
        RemoteCall $call = ref.newCall(this, operations, 12, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          out.writeLong(sessionID);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        ref.invoke($call);
        try {
          ObjectInput in = $call.getInputStream();
          // A primitive boolean result, so only IOException is mapped.
          boolean $result = in.readBoolean();
          return $result;
        } catch (IOException ex) {
          throw new UnmarshalException("error unmarshalling return", ex);
        } finally {
          ref.done($call);
        }
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method setDebugLevel(int, String, String)
  public void setDebugLevel(int level, String component, String topic) throws RemoteException {
    try {
      if (useNewInvoke) {
        // The level is boxed as an Integer and placed first, followed by the two strings in
        // parameter order.
        ref.invoke(this, $method_setDebugLevel_13_Method, new Object[] {new Integer(level), component, topic}, 4274785788504605855L);
      } else {
        // Index 13 selects setDebugLevel.
        RemoteCall $call = ref.newCall(this, operations, 13, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          // The int goes out as a primitive and the two strings as objects, in the same order as
          // the parameters.
          out.writeInt(level);
          out.writeObject(component);
          out.writeObject(topic);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        ref.invoke($call);
        ref.done($call);
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  // Implementation of method unRegisterNtfxAdapter(long)
  public void unRegisterNtfxAdapter(long ntfxAdapterID) throws ServerOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
        // The adapter id is boxed as a Long, and the void result is ignored.
        ref.invoke(this, $method_unRegisterNtfxAdapter_14_Method, new Object[] {new Long(ntfxAdapterID)}, 2964016404452499526L);
      } else {
        // Index 14 is the last entry in operations.
        RemoteCall $call = ref.newCall(this, operations, 14, interfaceHash);
        try {
          ObjectOutput out = $call.getOutputStream();
          // Written as a primitive long, matching the parameter type.
          out.writeLong(ntfxAdapterID);
        } catch (IOException ex) {
          throw new MarshalException("error marshalling arguments", ex);
        }
        // No result follows, so the call is released directly after the invoke.
        ref.invoke($call);
        ref.done($call);
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (ServerOperationFailed ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

}
