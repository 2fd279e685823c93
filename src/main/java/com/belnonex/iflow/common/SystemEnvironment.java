/*
 * Loads a properties-format settings file and copies each setting into public static fields that
 * the rest of the server reads directly. The constructor loads the file into the shared static
 * sysSettings. It then reads the settings key by key through the private doParseString,
 * doParseBool, doParseInt and doParseLong helpers, which trim each value and fall back to a
 * supplied default. The constructor writes static state, so each new instance overwrites what the
 * previous one set, and the static getClientProperty needs a constructor to have run first.
 * verifyIniFile, called on the instance afterwards, reports keys in the file that the list of
 * known keys does not contain.
 */
package com.belnonex.iflow.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The settings live in static fields but are filled only by running the constructor. Java
 * serialization skips static fields, so a serialized instance carries only its instance fields:
 * the debug log and the two file listener paths.
 */
public final class SystemEnvironment implements java.io.Serializable {
	public static String pubList[] = null;
	/**
	 * Indexed by the TRANSPORT_ constants below, so transportTypes[TRANSPORT_IIOP] is "IIOP" and
	 * index 0 gives "none".
	 */
	public static String[] transportTypes = {"none","RMI","IIOP","RMI/IIOP"};
	/**
	 * Values for vReassignMode, chosen in the constructor from the words "regular", "owner" and
	 * "none" in TWFServerReassignMode.
	 */
	public final static int REASSIGN_MODE_REGULAR = 1;
	public final static int REASSIGN_MODE_OWNER = 2;
	public final static int REASSIGN_MODE_NONE = 3;
	/**
	 * Values for vTWFDirectoryService; DIRECTORY_AD also changes the default LDAP uid attribute
	 * from "uid" to "CN".
	 */
	public final static int DIRECTORY_JNDI = 1;
	public final static int DIRECTORY_NT = 2;
	public final static int DIRECTORY_AD = 3;
	/**
	 * Values for vTWFTransportType; TRANSPORT_RMI becomes the default through
	 * DFLT_TWFTransportType when the key is absent.
	 */
	public final static int TRANSPORT_RMI = 1;
	public final static int TRANSPORT_IIOP = 2;
	public final static int TRANSPORT_RMIIIOP = 3;
	/**
	 * Shared by every instance and by getClientProperty. It stays null until a constructor has
	 * opened a settings file, and the parse helpers and verifyIniFile all read from it.
	 */
	public static java.util.Properties sysSettings = null;

	// il symbol definitions
	private static final String kBUILD = "Build";
	private static final String kVERSION = "Version";
	private static final String kDBADRIVER = "DBADriver";
	private static final String kDBALOGINNAME = "DBALoginName";
	private static final String kDBADRIVERURL = "DBADriverUrl";
	private static final String kDBADAPTERDEBUG = "DBAdapterDebug";
	private static final String kTWFSERVERHOSTNAME = "TWFServerHostName";
	private static final String kTWFSERVERNAME = "TWFServerName";
	/**
	 * The key text is "DebugFilter", without the TWF prefix the constant name carries.
	 */
	private static final String kTWFDEBUGFILTER = "DebugFilter";
	private static final String kTWFDBADAPTERNAME = "DBAdapterName";
	/**
	 * This key text is the same as kDDADAPTERNAME below, so vTWFDDAdapterName and vDDAdapterName
	 * are always read from one setting and hold the same value.
	 */
	private static final String kTWFDDADAPTERNAME = "DDAdapterName";
	private static final String kTWFJSINTERPRETERNAME = "JSInterpreterName";
	private static final String kJSINTERPRETERLOGFILE = "JSInterpreterLogFile";
	private static final String kJSINTERPRETERDEBUG = "JSInterpreterDebug";
	private static final String kDBALOGINPASSWORD = "DBALoginPassword";
	private static final String kDBANUMCONNECTION = "DBANumConnection";
	private static final String kDBAVERIFYCONNECTION = "DBAVerifyConnection";
	private static final String kTWFDBADAPTERHOST = "DBAdapterHost";
	private static final String kTWFDBADAPTERLOGFILE = "DBAdapterLogFile";
	private static final String kTWFDDADAPTERHOST = "DDAdapterHost";
	private static final String kTWFJSINTERPRETERHOST = "JSInterpreterHost";
	private static final String kTWFSERVERJSEXTCMDSFILE = "TWFServerJSExtCmdsFile";
	private static final String kTWFSERVERJSEXTCMDSCLASSES = "TWFServerJSExtCmdsClasses";
	private static final String kTWFSERVERGNEMAILCUSTOMIZERCLASS = "TWFServerGNEmailCustomizerClass";
	private static final String kTWFSERVERUSERNAME = "TWFServerUserName";
	private static final String kTWFSERVERPASSWORD = "TWFServerPassword";
	private static final String kDEBUG = "TWFServerDebug";
	private static final String kTWFSERVERLOGFILE = "TWFServerLogFile";
	private static final String kTWFSERVERLOGFILERECYCLE = "TWFServerLogFileRecycle";
	private static final String kLOGFILERECYCLESIZE = "LogFileRecycleSize";
	private static final String kDEBUGLEVEL = "TWFDebugLevel";
	private static final String kTWFSERVERDISPATCHERTHREADS = "TWFServerDispatcherThreads";
	private static final String kTWFSERVERPROACTIVENOTIFICATION = "TWFServerProactiveNotification";
	private static final String kTWFSERVERNOTIFICATIONDISPATCHERTHREADS = "TWFServerNotificationDispatcherThreads";
	private static final String kTWFSERVEREVENTSHANDLEDPERBUCKET = "TWFServerEventsHandledPerBucket";
	private static final String kTWFRECOVERY = "TWFRecovery";
	private static final String kTWFAdminRole = "TWFAdminRole";
	private static final String kTWFTemplatePublishers = "TWFTemplatePublishers";
	private static final String kDDADAPTERNAME = "DDAdapterName";
	private static final String kDIRADAPTERNAME = "DIRAdapterName";
	private static final String kDMSADAPTERNAME = "DMSAdapterName";
	private static final String kLOCKFILERECORD = "LockFileRecord";
	private static final String kDDADAPTERERRORMESSAGEFILEPATH = "DDAdapterErrorMessageFilePath";
	private static final String kDDADAPTERDEBUG = "DDAdapterDebug";
	private static final String kDDADAPTERDEBUGFILE = "DDAdapterDebugFile";
	private static final String kRMIPORT = "RMIPort";
	private static final String kRMIEXPORT = "RMIExPort";
	private static final String kDMSFileTransferProtocol = "DMSFileTransferProtocol";
	private static final String kFTPROOT = "FTPRoot";
	private static final String kFTPPATH = "FTPPath";

	private static final String kFTPCHMOD = "FTPchmod";
	private static final String kFTPUSERNAME = "FTPUserName";
	private static final String kFTPPASSWORD = "FTPPassword";
	private static final String kTEMPFILETIME = "TempFileTime";
	private static final String kFTPREADATTACHMENTDIRNAME = "FTPReadAttachmentDirName";
	private static final String kFTPWRITEATTACHMENTDIRNAME = "FTPWriteAttachmentDirName";
	private static final String kLDAPServer = "LDAPServer";
	private static final String kLDAPDBSuffix = "LDAPDBSuffix";
	private static final String kLDAPuid = "LDAPuid";
	private static final String kLDAPcn = "LDAPcn";
	/**
	 * These two key names are public, unlike the other key constants, so code outside this class
	 * can look up the same settings by name.
	 */
	public static final String kLDAPPeople = "LDAPPeople";
	public static final String kLDAPGroups = "LDAPGroups";
	private static final String kLDAPFilter = "LDAPFilter";
	private static final String kLDAPUsersDN = "LDAPUsersDN";
	private static final String kLDAPGroupsDN = "LDAPGroupsDN";
	private static final String kLDAPUseDefUsersGrps = "LDAPUseDefUsersGroups";
	private static final String kDMSRoot = "DMSRoot";
	private static final String kRequiredUserAttribute = "RequiredUserAttribute";
	private static final String kLDAPAccessUserID = "LDAPAccessUserID";
	private static final String kLDAPAccessUserPassword = "LDAPAccessUserPassword";
	private static final String kLDAPGroupCacheAgeSec = "LDAPGroupCacheAgeSec";
	private static final String kTWFSERVERACCEPTREQUIRED = "TWFServerAcceptRequired";
	private static final String kSwapLinkageUserName = "SwapLinkageUserName";
	private static final String kSwapLinkagePassword = "SwapLinkagePassword";
	private static final String kGroupFile = "GroupFile";
	private static final String kUserFile = "UserFile";
	private static final String kUserAndGroupFile = "UserAndGroupFile";
	private static final String kTWFServerBaseURL = "TWFServerBaseURL";
	private static final String kTWFServerEMailBaseURL = "TWFServerEMailBaseURL";
	private static final String kTWFServerEMailClientPage = "TWFServerEMailClientPage";
	private static final String kTWFServerNotificationAdapters = "TWFServerNotificationAdapters";
	private static final String kTWFServerNotificationAdaptersHost = "TWFServerNotificationAdaptersHost";
	private static final String kTWFServerGlobalNotificationDispatcherThreads = "TWFServerGlobalNotificationDispatcherThreads";
	private static final String kTWFServerEmailAddress = "TWFServerEmailAddress";
	private static final String kTWFServerNotificationUserProfileField = "TWFServerNotificationUserProfileField";
	private static final String kSMTPServerHost = "SMTPServerHost";
	private static final String kSMTPServerPort = "SMTPServerPort";
	private static final String kSMTPAdapterName = "SMTPAdapterName";
	private static final String kSMTPAdapterHost = "SMTPAdapterHost";
	private static final String kSMTPAdapterErrorMessageFilePath =  "SMTPAdapterErrorMessageFilePath";
	private static final String kSMTPAdapterDebug = "SMTPAdapterDebug";
	private static final String kSMTPAdapterDebugFile = "SMTPAdapterDebugFile";
	private static final String kSMTPUserName = "SMTPUserName";
	private static final String kSMTPPassword = "SMTPPassword";
	private static final String kSMTPPollingInterval = "SMTPPollingInterval";
	private static final String kSMSSMTPServerHost = "SMSSMTPServerHost";
	private static final String kSMSSMTPServerPort = "SMSSMTPServerPort";
	private static final String kSMSAdapterName = "SMSAdapterName";
	private static final String kSMSAdapterHost = "SMSAdapterHost";
	private static final String kSMSAdapterErrorMessageFilePath =  "SMSAdapterErrorMessageFilePath";
	private static final String kSMSAdapterDebug = "SMSAdapterDebug";
	private static final String kSMSAdapterDebugFile = "SMSAdapterDebugFile";
	private static final String kSMSConnectorHost = "SMSConnectorHost";
	private static final String kSMSConnectorName = "SMSConnectorName";
	private static final String kSMSConnectorDebug = "SMSConnectorDebug";
	private static final String kSMSConnectorDebugFile = "SMSConnectorDebugFile";
	private static final String kSMSAccessHost = "SMSAccessHost";
	private static final String kSMSAccessId = "SMSAccessId";
	private static final String kSMSAccessPassWord = "SMSAccessPassWord";
	private static final String kSMSAccessInterval = "SMSAccessInterval";
	private static final String kSMSRequestSuccessNotify = "SMSRequestSuccessNotify";
	private static final String kSMSConnectorAddress = "SMSConnectorAddress";
	private static final String kSMSPinAuthentication = "SmsPinAuthentication";
	private static final String kSMSMultiPart = "SMSMultiPart";
	private static final String kSmsMessageLength = "SMSMessageLength";
	private static final String kSmsMaxLength = "SMSMaxLength";
	/**
	 * These reuse the JSInterpreterDebug and JSInterpreterLogFile keys, so vScriptAdapterDebug
	 * always matches vJSInterpreterDebug and vScriptAdapterDebugFile always matches
	 * vJSInterpreterLogFile.
	 */
	private static final String kScriptAdapterDebug = "JSInterpreterDebug";
	private static final String kScriptAdapterDebugFile = "JSInterpreterLogFile";
	private static final String kErrorMessageFile = "ErrorMessageFile";
	private static final String kSecuritySwitch = "SecuritySwitch";
	private static final String kDMSFileSeparator = "DMSFileSeparator";
	private static final String kDIRAdapterDebug = "DIRAdapterDebug";
	private static final String kDIRAdapterDebugFile = "DIRAdapterDebugFile";
	private static final String kDMSAdapterDebug = "DMSAdapterDebug";
	private static final String kDMSAdapterDebugFile = "DMSAdapterDebugFile";
	private static final String kTWFServerReassignMode = "TWFServerReassignMode";
	private static final String kTWFServerStartMemorySize = "TWFServerStartMemorySize";
	private static final String kTWFServerMaxMemorySize = "TWFServerMaxMemorySize";
	private static final String kTWFServerHouseKeepingMemorySize = "TWFServerHouseKeepingMemorySize";
	private static final String kTWFServerMemoryZoneSizes = "TWFServerMemoryZoneSizes";
	private static final String kTWFServerMemoryMonitoringFrequency = "TWFServerMemoryMonitoringFrequency";
	private static final String kTWFServerMaxProcessesPerUser = "TWFServerMaxProcessesPerUser";
	private static final String kTWFServerGarbageCollectionFrequency = "TWFServerGarbageCollectionFrequency";
	private static final String kTWFServerClientSessionHeartBeat = "TWFServerClientSessionHeartBeat";
	private static final String kTWFServerIORFilePath = "TWFServerIORFilePath";
	private static final String kAutoProcessArchive = "AutoProcessArchive";
	private static final String kAnalyticsServerName = "AnalyticsServerName";
	private static final String kAnalyticsServerPort = "AnalyticsServerPort";
	private static final String kAnalyticsHistoryDays = "AnalyticsHistoryDays";
	private static final String kAnalyticsCubeNames = "AnalyticsCubeNames";
	private static final String kTWFDirectoryService = "TWFDirectoryService";
	private static final String kTWFTransportType = "TWFTransportType";
	private static final String kTWFServerRoot ="TWFServerRoot";
	private static final String kAgentDispatcherThreads = "AgentDispatcherThreads";
	private static final String kDBUseDBProcedures = "DBUseDBProcedures";
	/**
	 * Stays empty until the end of the constructor, which builds it from vTWFServerRoot and
	 * vDMSFileSeparator.
	 */
	public static String calendarDir = "";
	public static final String BUSINESSCAL = "__businessCalendar";
	/**
	 * Keys starting with this exact, case-sensitive text are never reported by verifyIniFile. They
	 * are also the only keys getClientProperty will look up.
	 */
	public static final String CLIENT_PARAM_PREFIX = "Client.";
	// file listener - ini keys
	public static String kFileListenerLogFile = "FileListenerLogFile";
	/**
	 * The file listener keys are public and not final, unlike the private final keys above. Their
	 * values go into the instance fields vFileListenerLogFile and vFileListenerConfigFile.
	 */
	public static String kFileListenerConfigFile = "FileListenerConfigFile";
	// impl classes
	private static String kDirectoryImplClass = "DirectoryImplClass";
	/**
	 * Each impl class key falls back in the constructor to a fully qualified class name when it is
	 * absent.
	 */
	private static String kDDFrameWorkImplClass = "DDFrameWorkImplClass";
	private static String kDmsImplClass = "DmsImplClass";

	/**
	 * Read with doParseLong into vMaxWaitSecForAdapters near the end of the constructor.
	 */
	public static String kMaxWaitSecForAdapters = "MaxWaitSecForAdapters";
	// End il symbol definitions

	// global variable definitions
   public static String vServerType = "AE";
   /**
    * The constructor assigns "AE" to vServerType on the line above and never reads it from the
    * settings file.
    */
   public static String vBuild;
   public static String vVersion;
   public static String vTWFServerHostName;
   public static String vTWFServerName;
   /**
    * Stays null unless DebugFilter parses to a positive number; see the constructor.
    */
   public static java.util.BitSet vTWFDebugFilter = null;
   public static String vTWFDBAdapterName;
   public static String vTWFDDAdapterName;
   public static String vTWFJSInterpreterName;
   public static String vJSInterpreterLogFile;
   public static boolean vJSInterpreterDebug;
   public static String vTWFDBAdapterHost;
   public static String vTWFDDAdapterHost;
   public static String vTWFJSInterpreterHost;
   public static String vDBALoginName;
   public static String vDBALoginPassword;
   public static String vDBADriver;
   public static String vDBADriverUrl;
   public static boolean vDBAdapterDebug;
   public static String vDBAdapterLogFile;
   /**
    * Defaults to 5. Because doParseInt treats 0 as unset, a configured DBANumConnection=0 also
    * yields 5.
    */
   public static int vDBANumConnection;
   public static boolean vDBAVerifyConnection = false;
   public static String vTWFNamingService;
   public static String vTWFServerJSExtCmdsFile;
   public static String vTWFServerJSExtCmdsClasses;
   public static String vTWFServerGNEmailCustomizerClass;
   public static String vTWFServerUserName;
   public static String vTWFServerPassword;
   public static boolean vDEBUG;
   public static String vTWFServerLogFile;
   public static boolean vTWFServerLogFileRecycle;
   public static int vLogFileRecycleSize = 0;
   public static int vDebugLevel = 0;
   /**
    * These initializers (2, 3, 1 and 5 below) match the defaults the constructor passes, so they
    * only matter before any constructor has run.
    */
   public static int vTWFServerDispatcherThreads = 2;
   public static boolean vTWFServerProactiveNotification;
   public static int vTWFServerNotificationDispatcherThreads = 3;
   public static int vTWFServerGlobalNotificationDispatcherThreads = 1;
   /**
    * JmsNotification is read straight from sysSettings rather than through doParseBool, so it gets
    * none of that method's validation or logging.
    */
   private static final String kJMSNOTIFICATION = "JmsNotification";
   private static final String kJMSNAMINGPROVIDERURL = "JmsNamingProviderURL";
   private static final String kJMSNAMINGPROVIDER = "JmsNamingProvider";
   private static final String kJMSFACTORY = "JmsFactory";
   private static final String kJMSTOPIC = "JmsTopic";
   public static int vTWFServerEventsHandledPerBucket = 5;
   public static boolean vTWFRecovery;
   public static String vTWFAdminRole;
   public static String vTWFTemplatePublishers;
   public static String vDDAdapterName;
   public static String vDIRAdapterName;
   public static String vDMSAdapterName;
   public static String vLockFileRecord;
   public static String vDDAdapterErrorMessageFilePath;
   public static boolean vDDAdapterDebug;
   public static String vDDAdapterDebugFile;
   public static int vRMIPort;
   public static int vRMIExPort;
 	public static String vDMSFileTransferProtocol;
   public static String vFTPRoot;
   public static String vFTPPath;
   public static String vFTPchmod;
   public static String vFTPUserName;
   public static String vFTPPassword;
   public static String vTempFileTime;
   public static String vFTPReadAttachmentDirName;
   public static String vFTPWriteAttachmentDirName;
   public static String vLDAPServer;
   public static String vLDAPDBSuffix;
   public static String vLDAPuid;
   public static String vLDAPcn;
   public static String vLDAPPeople;
   public static String vLDAPGroups;
   public static String vLDAPFilter;
   public static String vLDAPUsersDN;
   public static String vLDAPGroupsDN;
   public static String vLDAPUseDefUsersGrps;
   public static String vDMSRoot;
   public static String vRequiredUserAttribute;
   public static String vLDAPAccessUserID;
   public static String vLDAPAccessUserPassword;
   public static int vLDAPGroupCacheAgeSec;
   public static boolean vTWFServerAcceptRequired;
   public static String vSwapLinkageUserName;
   public static String vSwapLinkagePassword;
   public static String vGroupFile;
   public static String vUserFile;
   public static String vUserAndGroupFile;
   public static String vTWFServerBaseURL;
   public static String vTWFServerEMailBaseURL;
   public static String vTWFServerEMailClientPage;
   public static String vTWFServerNotificationAdapters;
   public static String vTWFServerNotificationAdaptersHost;
   public static String vTWFServerEmailAddress;
   public static String vTWFServerNotificationUserProfileField;
   public static String vSMTPServerHost;
   public static String vSMTPServerPort;
   public static String vSMTPAdapterName;
   public static String vSMTPAdapterHost;
   public static String vSMTPAdapterErrorMessageFilePath;
   public static boolean vSMTPAdapterDebug;
   public static String vSMTPAdapterDebugFile;
   public static String vSMTPUserName;
   public static String vSMTPPassword;
   public static int vSMTPPollingInterval;
   public static String vSMSSMTPServerHost;
   public static String vSMSSMTPServerPort;
   public static String vSMSAdapterName;
   public static String vSMSAdapterHost;
   public static String vSMSAdapterErrorMessageFilePath;
   public static boolean vSMSAdapterDebug;
   public static String vSMSAdapterDebugFile;
   public static String vSMSAccessHost;
   public static String vSMSAccessId;
   public static String vSMSAccessPassWord;
   public static int vSMSAccessInterval;
   public static boolean vSMSRequestSuccessNotify;
   public static String vSMSConnectorHost;
   public static String vSMSConnectorName;
   public static boolean vSMSConnectorDebug;
   public static String vSMSConnectorDebugFile;
   public static String vSMSConnectorAddress;
   public static boolean vSmsPinAuthentication;
   public static int vSMSMultiPart;
   public static int vSmsMessageLength;
   public static int vSmsMaxLength;
   public static boolean vScriptAdapterDebug;
   public static String vScriptAdapterDebugFile;
   public static String vErrorMessageFile;
   public static boolean vSecuritySwitch;
   public static String vTWFServerReassignMode;
   /**
    * Left unchanged when TWFServerReassignMode matches none of the three words, so on first load
    * it stays 0, which is none of the REASSIGN_MODE constants.
    */
   public static int vReassignMode;
   public static String vDMSFileSeparator;
   public static String vDIRAdapterDebugFile;
   public static boolean vDIRAdapterDebug;
 	public static String vDMSAdapterDebugFile;
 	/**
 	 * A String, unlike the boolean debug flags of the other adapters, because it is read with
 	 * doParseString and never checked for true or false.
 	 */
 	public static String vDMSAdapterDebug;
   public static int vTWFServerStartMemorySize;
   public static int vTWFServerMaxMemorySize;
   public static int vTWFServerHouseKeepingMemorySize;
   public static String vTWFServerMemoryZoneSizes;
   public static int vTWFServerMemoryMonitoringFrequency;
   public static int vTWFServerMaxProcessesPerUser;
   public static int vTWFServerGarbageCollectionFrequency;
   public static int vTWFServerClientSessionHeartBeat;
   public static String vTWFServerIORFilePath;
   public static boolean vAutoProcessArchive;
   public static String vAnalyticsServerName;
   public static String vAnalyticsServerPort;
   /**
    * Declared long but filled by doParseInt, so the configured value must fit in an int.
    */
   public static long vAnalyticsHistoryDays;
   public static String vAnalyticsCubeNames;
   /**
    * vJmsNotification is true only if JmsNotification is exactly "true", ignoring case.
    */
   public static boolean vDBUseDBProcedures, vJmsNotification = false;
   public static Properties vJmsProperties;
   public static String vJmsFactory, vJmsTopic;
   public static String vTWFServerRoot ;
   public static int vAgentDispatcherThreads = 5;
   /**
    * Instance fields, unlike the static settings around them, so only the constructed object holds
    * the file listener paths.
    */
   public String vFileListenerLogFile;
   public String vFileListenerConfigFile;

   // End global variable definitions

   // defaults
   public static String DFLT_TWFServerEMailClientPage = "workitem.html";
   public static String DFLT_TWFServerNotificationUserProfileField = "iflownotification";
   /**
    * Uses backslashes rather than dots between package names, unlike the impl class defaults in
    * the constructor.
    */
   public static String DFLT_TWFServerJSExtCmdsClasses = "com\\belnonex\\iflow\\server\\impl\\jsextension\\JSExtensionInterface";

   // Memory related default values
   public static String DFLT_TWFServerStartMemorySize = "1";
   /**
    * The memory defaults are strings because doParseInt takes its default as text and parses it
    * both as the fallback and for 0 results.
    */
   public static String DFLT_TWFServerMaxMemorySize = "64";
   public static String DFLT_TWFServerHouseKeepingMemorySize = "1";
   public static String DFLT_TWFServerMemoryZoneSizes = "10,30,90";
   public static String DFLT_TWFServerMemoryMonitoringFrequency = "60000";
   /**
    * With a default of "0", a missing key and an explicit 0 both end as 0.
    */
   public static String DFLT_TWFServerMaxProcessesPerUser = "0";
   public static String DFLT_TWFServerGarbageCollectionFrequency = "300000";
   public static String DFLT_TWFServerClientSessionHeartBeat = "5";

   public static int vTWFDirectoryService;
   public static int vTWFTransportType;
   /**
    * Integer.MAX_VALUE / 1000 is 2147483. The constructor passes the same number to doParseLong as
    * text, so without the key the value stays 2147483.
    */
   public static long vMaxWaitSecForAdapters = Integer.MAX_VALUE / 1000;

   // impl classes
   public static String vDirectoryImplClass;
   public static String vDDFrameWorkImplClass;
   public static String vDmsImplClass;

   public static String DFLT_SMSAccessInterval = "300000";
   public static String DFLT_RequestSuccessNotify = "false";

   /**
    * Gives the text "1" (DIRECTORY_JNDI), in the text form doParseInt expects for a default.
    */
   private static final String DFLT_TWFDirectoryService = (new Integer(SystemEnvironment.DIRECTORY_JNDI)).toString();
   private static String DFLT_TWFTransportType = (new Integer(SystemEnvironment.TRANSPORT_RMI)).toString();

   /**
    * Set only after the file has loaded and most settings have been read, so it stays null (or
    * keeps the earlier path) when loading fails.
    */
   public static String initFileName = null;
   /**
    * Set to true by doParseInt or doParseLong when a configured value fails to parse. Nothing in
    * this class resets it, so once true it stays true through later constructions.
    */
   public static boolean initErrors = false;

   public static Hashtable rulesetMap = new Hashtable();
   /**
    * Instance logger used by the constructor and the parse helpers; verifyIniFile creates its own
    * local logger with the same name instead of using this one.
    */
   DebugLog debugLog = new DebugLog("SystemEnvironment");

   /**
    * Loads the file, then fills every static setting in one pass. A missing key gets its default,
    * and the only exception thrown is the FileNotFoundException for a file that cannot be loaded.
    * Values that fail to parse are logged and replaced by defaults rather than stopping
    * construction.
    */
   public SystemEnvironment(String settingsFile) throws FileNotFoundException {
		try {
			 // If opening fails, sysSettings keeps whatever an earlier construction loaded,
			 // because the new Properties is only created after the stream opens. Any exception
			 // here, including a null path, goes to the catch below.
			 FileInputStream iStream = new FileInputStream(settingsFile);
			 sysSettings = new Properties();
			 sysSettings.load(iStream);
		} catch (Exception e) {
			 debugLog.prn(0, ErrorMessage.getErrorString(10219)+":"+settingsFile);
			 // The thrown exception carries neither the path nor the original exception; the path
			 // appears only in the log line above.
			 throw new java.io.FileNotFoundException();
		}

		// read initialization parameters into global environment variables
		vBuild = doParseString(kBUILD);
		vVersion = doParseString(kVERSION);

		vTWFDBAdapterName = doParseString(kTWFDBADAPTERNAME);
		vTWFDBAdapterHost = doParseString(kTWFDBADAPTERHOST);

		vTWFDDAdapterName = doParseString(kTWFDDADAPTERNAME);
		vTWFDDAdapterHost = doParseString(kTWFDDADAPTERHOST);

		vTWFJSInterpreterName = doParseString(kTWFJSINTERPRETERNAME);
		vTWFJSInterpreterHost = doParseString(kTWFJSINTERPRETERHOST);

		vTWFServerJSExtCmdsFile = doParseString(kTWFSERVERJSEXTCMDSFILE);
		// Keys read with the one-argument doParseString, such as vTWFServerJSExtCmdsFile above,
		// come back null when absent. Keys read with a default never come back null.
		vTWFServerJSExtCmdsClasses = doParseString(kTWFSERVERJSEXTCMDSCLASSES, DFLT_TWFServerJSExtCmdsClasses);
		vTWFServerGNEmailCustomizerClass = doParseString(kTWFSERVERGNEMAILCUSTOMIZERCLASS);

		vTWFServerHostName = doParseString(kTWFSERVERHOSTNAME);
		vTWFServerName = doParseString(kTWFSERVERNAME);

		vDBADriver = doParseString(kDBADRIVER);
		vDBADriverUrl = doParseString(kDBADRIVERURL);
		// controls the running debug events
		vDBAdapterDebug = doParseBool(kDBADAPTERDEBUG, "true");
		vDBAdapterLogFile = doParseString(kTWFDBADAPTERLOGFILE);
		vDBALoginName = doParseString(kDBALOGINNAME);
		vDBALoginPassword = doParseString(kDBALOGINPASSWORD);
		// read # of database connections to be instantiated, defaults to 5
		vDBANumConnection = doParseInt(kDBANUMCONNECTION, "5");
		// verify the number of connections
		vDBAVerifyConnection = doParseBool(kDBAVERIFYCONNECTION, "false");

		// Read without a default, so both are null when the file does not set them.
		vTWFServerUserName = doParseString(kTWFSERVERUSERNAME);
		vTWFServerPassword = doParseString(kTWFSERVERPASSWORD);

		// doParseBool with default "true": a missing key gives true, and so does
		// TWFServerDebug=yes, which is logged as invalid before the default is used.
		// TWFServerDebug=FALSE gives false.
		vDEBUG = doParseBool(kDEBUG, "true");

		vTWFServerLogFile = doParseString(kTWFSERVERLOGFILE);
		vTWFServerLogFileRecycle = doParseBool(kTWFSERVERLOGFILERECYCLE, "false");
		// read the Max number of logging records before recycle/overwrite occurs when endLog called
		vLogFileRecycleSize = doParseInt(kLOGFILERECYCLESIZE, "0");

		// read the boolean for the engine recovery logic
		vTWFRecovery = doParseBool(kTWFRECOVERY, "true");

      // read the admin role
      vTWFAdminRole = doParseString(kTWFAdminRole, "TWFAdminRole");

      // read list of template publishers
      vTWFTemplatePublishers = doParseString(kTWFTemplatePublishers, "IFlowPublishers");

		// Same "DDAdapterName" key as vTWFDDAdapterName above, so the two fields always hold the
		// same text.
		vDDAdapterName = doParseString(kDDADAPTERNAME);
		vDIRAdapterName = doParseString(kDIRADAPTERNAME);
		vDMSAdapterName = doParseString(kDMSADAPTERNAME);

		// read the working record file name, defaults to "lockfilerecord.txt"
		vLockFileRecord = doParseString(kLOCKFILERECORD, "lockfilerecord.txt");
		vDDAdapterErrorMessageFilePath = doParseString(kDDADAPTERERRORMESSAGEFILEPATH);

		// controls the running debug events
		vDDAdapterDebug = doParseBool(kDDADAPTERDEBUG, "true");
		vDDAdapterDebugFile = doParseString(kDDADAPTERDEBUGFILE);		
		// read port number from initfile;
		vRMIPort = doParseInt(kRMIPORT, "1099");
		// read explicit port number from initfile;
		vRMIExPort = doParseInt(kRMIEXPORT, "0");

		// Determine FTP required parameters
		vDMSFileTransferProtocol = doParseString(kDMSFileTransferProtocol, "FTP");
		// FTPRoot has no default and may be null, while every other FTP setting below falls back
		// to a fixed value.
		vFTPRoot = doParseString(kFTPROOT);
		vFTPPath = doParseString(kFTPPATH, "ftp://localhost");
		vFTPchmod = doParseString(kFTPCHMOD, "777");
		vFTPUserName = doParseString(kFTPUSERNAME, "iflow");
		vFTPPassword = doParseString(kFTPPASSWORD, "iflow");
		vTempFileTime = doParseString(kTEMPFILETIME, "1");
		vFTPReadAttachmentDirName = doParseString(kFTPREADATTACHMENTDIRNAME, "ReadAttachment");
		vFTPWriteAttachmentDirName = doParseString(kFTPWRITEATTACHMENTDIRNAME, "WriteAttachment");

      // - read specific LDAP params
		vLDAPServer = doParseString(kLDAPServer);
		vLDAPDBSuffix = doParseString(kLDAPDBSuffix);

      // determine directory service type
      vTWFDirectoryService = doParseInt(kTWFDirectoryService, DFLT_TWFDirectoryService);

      // Reads the directory service type first because the vLDAPuid default depends on it. For
      // example, TWFDirectoryService=3 (DIRECTORY_AD) with no LDAPuid key gives "CN", while 1, 2
      // or a missing key gives "uid". An explicit LDAPuid value wins in both branches.
      if (vTWFDirectoryService == SystemEnvironment.DIRECTORY_AD)
         vLDAPuid = doParseString(kLDAPuid, "CN");
      else // default: NT or JNDI
         vLDAPuid = doParseString(kLDAPuid, "uid");

		vLDAPcn = doParseString(kLDAPcn, "cn");
		vLDAPPeople = doParseString(kLDAPPeople, "ou=people");
		vLDAPGroups = doParseString(kLDAPGroups, "ou=groups");
		// read LDAP query filter
		vLDAPFilter = doParseString(kLDAPFilter, "cn=*");
		// Determine DN where groups/users live
		vLDAPUsersDN = doParseString(kLDAPUsersDN);
		// Both DN keys have no default and stay null when absent.
		vLDAPGroupsDN = doParseString(kLDAPGroupsDN);
		// read flag for using the default users/groups
		vLDAPUseDefUsersGrps = doParseString(kLDAPUseDefUsersGrps, "yes");
 		// read timeout in secs of ldap group cache
		vLDAPGroupCacheAgeSec = doParseInt(kLDAPGroupCacheAgeSec, "3600");
		vDMSRoot = doParseString(kDMSRoot, "/");
		vRequiredUserAttribute = doParseString(kRequiredUserAttribute);
		// determine user/password (if any) required to access ldap
		vLDAPAccessUserID = doParseString(kLDAPAccessUserID);
		vLDAPAccessUserPassword = doParseString(kLDAPAccessUserPassword);

      // read the boolean for the engine's security accept "required" logic
      vTWFServerAcceptRequired = doParseBool(kTWFSERVERACCEPTREQUIRED, "false");

		vSwapLinkageUserName= doParseString(kSwapLinkageUserName, "iflow");

		vSwapLinkagePassword= doParseString(kSwapLinkagePassword, "iflow");
		vTWFServerBaseURL = doParseString(kTWFServerBaseURL);
		vTWFServerEMailBaseURL = doParseString(kTWFServerEMailBaseURL);
		// Falls back to DFLT_TWFServerEMailClientPage, "workitem.html", when the key is missing. A
		// key present with an empty value gives "" rather than the default.
		vTWFServerEMailClientPage  = doParseString(kTWFServerEMailClientPage, DFLT_TWFServerEMailClientPage);

		vTWFServerNotificationAdapters  = doParseString(kTWFServerNotificationAdapters);
		vTWFServerNotificationAdaptersHost   = doParseString(kTWFServerNotificationAdaptersHost);

		vTWFServerEmailAddress  = doParseString(kTWFServerEmailAddress);
		vTWFServerNotificationUserProfileField  = doParseString(kTWFServerNotificationUserProfileField, DFLT_TWFServerNotificationUserProfileField);
		// The SMTP and SMS host, port and name settings default to "", so they are never null. The
		// error-message and debug-file paths are read without a default and can be null.
		vSMTPServerHost = doParseString(kSMTPServerHost, "");
		vSMTPServerPort = doParseString(kSMTPServerPort, "");
		vSMTPAdapterName = doParseString(kSMTPAdapterName,"");
		vSMTPAdapterHost  =  doParseString(kSMTPAdapterHost, "");
		vSMTPAdapterErrorMessageFilePath  =  doParseString(kSMTPAdapterErrorMessageFilePath);
		vSMTPAdapterDebug  =  doParseBool(kSMTPAdapterDebug, "true");
		vSMTPAdapterDebugFile  =  doParseString(kSMTPAdapterDebugFile);
		vSMTPUserName = doParseString(kSMTPUserName, "");
		vSMTPPassword = doParseString(kSMTPPassword, "");
		// An SMTPPollingInterval of 0 is treated as unset and becomes 10.
		vSMTPPollingInterval  = doParseInt(kSMTPPollingInterval, "10");

		// SMS connector and sms adapter extension
		vSMSSMTPServerHost= doParseString(kSMSSMTPServerHost, "");
		vSMSSMTPServerPort =  doParseString(kSMSSMTPServerPort, "");
		vSMSAdapterName =  doParseString(kSMSAdapterName,"");
		vSMSAdapterHost  =  doParseString(kSMSAdapterHost, "");
		vSMSAdapterErrorMessageFilePath  =  doParseString(kSMSAdapterErrorMessageFilePath);
		vSMSAdapterDebug  =  doParseBool(kSMSAdapterDebug, "true");
		vSMSAdapterDebugFile  =  doParseString(kSMSAdapterDebugFile);

		vSMSAccessHost = doParseString(kSMSAccessHost,"");
		vSMSAccessId = doParseString(kSMSAccessId,"");
		vSMSAccessPassWord = doParseString(kSMSAccessPassWord,"");
		// Uses DFLT_SMSAccessInterval, "300000", as the default text; a configured 0 also becomes
		// 300000.
		vSMSAccessInterval = doParseInt(kSMSAccessInterval,DFLT_SMSAccessInterval);
		vSMSRequestSuccessNotify = doParseBool(kSMSRequestSuccessNotify,DFLT_RequestSuccessNotify);

		vSMSConnectorHost  =  doParseString(kSMSConnectorHost, "");
		vSMSConnectorName  =  doParseString(kSMSConnectorName,"");
		vSMSConnectorDebug  =  doParseBool(kSMSConnectorDebug, "true");
		vSMSConnectorDebugFile  =  doParseString(kSMSConnectorDebugFile, "");
      // No default, so null when absent, unlike the other SMS connector strings just above.
      vSMSConnectorAddress = doParseString(kSMSConnectorAddress);
      // set up flag for sms pin authentication
      vSmsPinAuthentication = doParseBool(kSMSPinAuthentication, "false");

		// Default values are 1, 160 and 480. A configured 0 is replaced by the default, while
		// negative numbers pass through unchanged.
		vSMSMultiPart = doParseInt(kSMSMultiPart,"1");
		vSmsMessageLength = doParseInt(kSmsMessageLength,"160");
		vSmsMaxLength = doParseInt(kSmsMaxLength,"480");

		// Parses the same JSInterpreterDebug key with the same default as vJSInterpreterDebug, so
		// the two flags always agree.
		vScriptAdapterDebug = doParseBool(kScriptAdapterDebug,"true");
		vScriptAdapterDebugFile =  doParseString(kScriptAdapterDebugFile);

		// error message file
		vErrorMessageFile =  doParseString(kErrorMessageFile);
		// DMS file Separator
		vDMSFileSeparator =  doParseString(kDMSFileSeparator,"\\");
		// File paths required for debug logging
		vDIRAdapterDebugFile = doParseString(kDIRAdapterDebugFile);
		vDMSAdapterDebugFile = doParseString(kDMSAdapterDebugFile);

		// security switch is it set to true or false
		vSecuritySwitch = doParseBool(kSecuritySwitch, "false");

		// Read in the engines work reassign mode
		vTWFServerReassignMode = doParseString(kTWFServerReassignMode,"regular");
		// The three checks are separate and ignore case. "Owner" sets REASSIGN_MODE_OWNER, while
		// an unknown word such as "manual" matches none of them and leaves vReassignMode at its
		// previous value.
		if (vTWFServerReassignMode.equalsIgnoreCase("regular"))
			vReassignMode = SystemEnvironment.REASSIGN_MODE_REGULAR;
		if (vTWFServerReassignMode.equalsIgnoreCase("owner"))
			vReassignMode = SystemEnvironment.REASSIGN_MODE_OWNER;
		if (vTWFServerReassignMode.equalsIgnoreCase("none"))
			vReassignMode = SystemEnvironment.REASSIGN_MODE_NONE;
		// Read the debug level
		vDebugLevel = doParseInt(kDEBUGLEVEL, "0");

		// The value only sets the initial size of a new, all-clear BitSet. With the default 0 or a
		// negative number no BitSet is made, and vTWFDebugFilter keeps its previous value, null on
		// first load.
		int debugFilter = doParseInt(kTWFDEBUGFILTER, "0");
		if (debugFilter > 0)
			vTWFDebugFilter = new java.util.BitSet(debugFilter);

		// TWFServer EventDispatcher threads. Defaults to 2.
		vTWFServerDispatcherThreads = doParseInt(kTWFSERVERDISPATCHERTHREADS, "2");

		// proactive notification mode is always on
		vTWFServerProactiveNotification = true; 

		// TWFServer Notification Event Dispatcher threads. Defaults to 3.
		vTWFServerNotificationDispatcherThreads = doParseInt(kTWFSERVERNOTIFICATIONDISPATCHERTHREADS, "3");

		// TWFServer vTWFServerEventsHandledPerBucket. Defaults to 5.
		vTWFServerEventsHandledPerBucket = doParseInt(kTWFSERVEREVENTSHANDLEDPERBUCKET, "5");

	    // read specific files, if they are defined
		vGroupFile = doParseString(kGroupFile);
		// User and group file paths have no defaults and are null when absent.
		vUserFile = doParseString(kUserFile);
		vUserAndGroupFile = doParseString(kUserAndGroupFile);

		// TWFServer vTWFServerGlobalNotificationDispatcherThreads. Defaults to 1.
		vTWFServerGlobalNotificationDispatcherThreads = doParseInt(kTWFServerGlobalNotificationDispatcherThreads, "1");

		 // parameters for engine memory zones
		 vTWFServerStartMemorySize = doParseInt(kTWFServerStartMemorySize, DFLT_TWFServerStartMemorySize);
		 // Each memory setting falls back to its DFLT_ string. Because doParseInt maps 0 to the
		 // default, TWFServerMaxMemorySize=0 yields 64.
		 vTWFServerMaxMemorySize = doParseInt(kTWFServerMaxMemorySize, DFLT_TWFServerMaxMemorySize);
		 vTWFServerHouseKeepingMemorySize = doParseInt(kTWFServerHouseKeepingMemorySize, DFLT_TWFServerHouseKeepingMemorySize);
		 // Kept as the raw comma-separated text, for example the default "10,30,90"; it is not
		 // split or checked here.
		 vTWFServerMemoryZoneSizes = doParseString(kTWFServerMemoryZoneSizes, DFLT_TWFServerMemoryZoneSizes);
		 vTWFServerMemoryMonitoringFrequency =  doParseInt(kTWFServerMemoryMonitoringFrequency, DFLT_TWFServerMemoryMonitoringFrequency);
		 vTWFServerMaxProcessesPerUser =  doParseInt(kTWFServerMaxProcessesPerUser, DFLT_TWFServerMaxProcessesPerUser);
		 vTWFServerGarbageCollectionFrequency =  doParseInt(kTWFServerGarbageCollectionFrequency, DFLT_TWFServerGarbageCollectionFrequency);
		 vTWFServerClientSessionHeartBeat =  doParseInt(kTWFServerClientSessionHeartBeat, DFLT_TWFServerClientSessionHeartBeat);
		 // Defaults to "", so the IOR path is never null.
		 vTWFServerIORFilePath = doParseString(kTWFServerIORFilePath, "");

		 // auto archive of logically deleted processes/cases
       vAutoProcessArchive = doParseBool(kAutoProcessArchive, "false");

		 // Javascript interpreter adapter debug/logging details
		 vJSInterpreterLogFile = doParseString(kJSINTERPRETERLOGFILE);
		 // Same key and default as vScriptAdapterDebug, read earlier, so both hold the same value.
		 vJSInterpreterDebug = doParseBool(kJSINTERPRETERDEBUG, "true");

       // DirAdapter flag
       vDIRAdapterDebug = doParseBool(kDIRAdapterDebug, "true");

       // DMSAdapter flag
       vDMSAdapterDebug = doParseString(kDMSAdapterDebug);

       // JMS (used for notification)
       vJmsNotification = new Boolean(sysSettings.getProperty(kJMSNOTIFICATION, "false")).booleanValue();
       // The JmsNotification flag read above bypasses doParseBool. It is not trimmed, validated or
       // logged, and any value other than "true" in some case, such as "yes" or " true", gives
       // false.
       vJmsFactory = doParseString(kJMSFACTORY, "");
       vJmsTopic = doParseString(kJMSTOPIC, "");
       // A new Properties object is made each time. Its two entries use the standard JNDI
       // environment keys for the provider URL and the initial context factory, and they hold ""
       // when not configured.
       vJmsProperties = new Properties();
       vJmsProperties.put("java.naming.provider.url", doParseString(kJMSNAMINGPROVIDERURL, ""));
       vJmsProperties.put("java.naming.factory.initial", doParseString(kJMSNAMINGPROVIDER, ""));

       // determine directory service type
       vTWFDirectoryService = doParseInt(kTWFDirectoryService, DFLT_TWFDirectoryService);

       // determine transport type
       vTWFTransportType =  doParseInt(kTWFTransportType, DFLT_TWFTransportType);

		// TWFServerRoot has no default, but the calendarDir step below calls endsWith on it, so a
		// settings file without this key makes the constructor throw NullPointerException there.
		vTWFServerRoot  = doParseString(kTWFServerRoot);
		// Although written through this, vAgentDispatcherThreads is static, so this assignment is
		// shared like the others.
		this.vAgentDispatcherThreads = doParseInt(kAgentDispatcherThreads, "5");
		initFileName = settingsFile;
		// set the calendar dir below the server root
		if (!vTWFServerRoot.endsWith(vDMSFileSeparator)){
			// With root "C:\iflow" and separator "\", this branch gives "C:\iflow\calendar\". A
			// root of "C:\iflow\" takes the else branch and gives the same result without a
			// doubled separator.
			calendarDir = vTWFServerRoot + vDMSFileSeparator + "calendar" + vDMSFileSeparator;
		} else
			calendarDir = vTWFServerRoot + "calendar" + vDMSFileSeparator;
		// impl classes
		vDirectoryImplClass = doParseString(kDirectoryImplClass,"com.belnonex.iflow.diradapter.ntimpl.DirSessionImpl");
		vDDFrameWorkImplClass = doParseString(kDDFrameWorkImplClass,"com.belnonex.iflow.ddframework.ntimpl.DdFrameworkImpl");
		vDmsImplClass = doParseString(kDmsImplClass,"com.belnonex.iflow.dmsadapter.impl.DmsSessionImpl");

		// Alerts and Analytics settings
		vAnalyticsServerName = doParseString(kAnalyticsServerName);
		vAnalyticsServerPort = doParseString(kAnalyticsServerPort, "2099");
		// The int from doParseInt is widened to long; the default is 90.
		vAnalyticsHistoryDays = doParseInt(kAnalyticsHistoryDays, "90");
		// The comma-separated default list is stored whole, as one string.
		vAnalyticsCubeNames = doParseString(kAnalyticsCubeNames, "Work In Progress,Productivity,Cycle time,Work Load,Activity Load,Activity Performance");
		
		// file listener (file listener logging details)
		vFileListenerLogFile = doParseString(kFileListenerLogFile);
		// file listener configuration file path 
		vFileListenerConfigFile = doParseString(kFileListenerConfigFile);
		
		vDBUseDBProcedures =  doParseBool(kDBUseDBProcedures, "true");
			 
		// servers wait for adapters time out period in seconds
		int defaultWaitSec = Integer.MAX_VALUE/1000;
		// Without the key, this is 2147483 (Integer.MAX_VALUE / 1000). A configured 0 also falls
		// back to 2147483 because doParseLong treats 0 as unset.
		vMaxWaitSecForAdapters = doParseLong(kMaxWaitSecForAdapters,String.valueOf(defaultWaitSec));
	}

	// read an ini value or return the passed default if not found
	private String doParseString(String iniValue,String defaultValue) {
		// Properties.getProperty returns the default only when the key is absent. A key present as
		// "Key=" yields "", and a value of spaces trims to "".
		String result = sysSettings.getProperty(iniValue,defaultValue);
		if (result == null) {
			// Only reached when defaultValue itself is null, because getProperty with a non-null
			// default never returns null.
			return result;
		} else
			return result.trim();
	}

	// read an ini value
	private String doParseString(String iniValue) {
		// Absent keys give null; present values are trimmed, so "  x  " gives "x".
		String result = sysSettings.getProperty(iniValue);
		if (result == null)
			return result;
		else
			return result.trim();
	}

	// read an ini value or return the passed default if not found
	private boolean doParseBool(String iniValue, String defaultValue) {
		// The initial true is always overwritten by one of the two branches below.
		boolean result = true;
		// The default must not be null: for an absent key getProperty would return null, and trim
		// would throw. Every caller in this class passes a literal "true" or "false".
		String parm = sysSettings.getProperty(iniValue,defaultValue).trim();
		// "TRUE" or "False" are accepted and parsed. Any other text, such as "yes" or "1", takes
		// the else branch. The non-short-circuit | evaluates both tests, which gives the same
		// result as ||.
		if (parm.equalsIgnoreCase("true") | parm.equalsIgnoreCase("false")) {
			// ensure its a valid Boolean
			result = (new Boolean(parm)).booleanValue();
		} else {
			// invalid boolean type
			result = (new Boolean(defaultValue)).booleanValue();
			// The log shows the raw, untrimmed setting, which is null when the key is absent. It
			// can only be absent here if defaultValue was not a true or false word.
			debugLog.prn(0, ErrorMessage.getErrorString(10029)+" -> '"+iniValue+"="+sysSettings.getProperty(iniValue)+"'. Default value of '"+defaultValue+"' will be used.");
		}
		return result;
	}

	// read an ini value or default if not defined
	private int doParseInt(String iniValue, String defaultValue) {
		// Examples with default "5": a missing key gives 5; "" gives 5 without an error; "0" gives
		// 5 because 0 counts as unset; "abc" sets initErrors, logs, and gives 5; "-2" gives -2.
		int result = 0;
		try {
			// The default must parse as an int, since it is parsed again below outside the try,
			// where a failure would escape the method.
			String parm = sysSettings.getProperty(iniValue,defaultValue).trim();
         // a value containing a space falls back to the raw setting
         if (parm.indexOf(' ') > 0) parm = sysSettings.getProperty(iniValue);
			// After trim, any remaining space is inside the value, so "1 0" is replaced by the raw
			// setting and fails to parse. An empty string skips parsing and leaves 0.
			if (parm.length() > 0) result = (Integer.parseInt(parm));
		} catch (Exception e) {
			// Any parse failure sets the shared flag and leaves result at 0, so the default
			// applies below.
			initErrors = true;
			debugLog.prn(0, ErrorMessage.getErrorString(10540)+" -> '"+iniValue+"="+sysSettings.getProperty(iniValue)+"'. Default value of '"+defaultValue+"' will be used.");
      }
      // fall back to the default when nothing usable was read
      if (result == 0) result = Integer.parseInt(defaultValue);
		// The result is either a nonzero parsed value or the parsed default.
		return result;
	}


	// read an long ini value or default if not defined
	private long doParseLong(String longValue, String defaultValue) {
		// Follows the same rules as doParseInt with Long parsing: trimmed text, 0 or an empty
		// value means unset, an inner space or bad text sets initErrors and logs, and the default
		// must parse as a long.
		long result = 0;
		try {
			String parm = sysSettings.getProperty(longValue,defaultValue).trim();
     // a value containing a space falls back to the raw setting
       if (parm.indexOf(' ') > 0) parm = sysSettings.getProperty(longValue);
			  if (parm.length() > 0) result = (Long.parseLong(parm));
		   } catch (Exception e) {
			    initErrors = true;
			     debugLog.prn(0, ErrorMessage.getErrorString(10540)+" -> '"+longValue+"="+sysSettings.getProperty(longValue)+"'. Default value of '"+defaultValue+"' will be used.");
      }
     // fall back to the default when nothing usable was read
       if (result == 0) result = Long.parseLong(defaultValue);
        return result;
	}

	/**
	 * Returns true when at least one unknown key is found, so true means problems. Each unknown
	 * key is logged as it is met. A constructor must have loaded sysSettings before this is
	 * called.
	 */
	public boolean verifyIniFile() {
		DebugLog debugLog = new DebugLog("SystemEnvironment");
		// Also accepts a few literal names, such as "WPRGateKeeperArgs" and
		// "JSInterpreterConnections", that the constructor never reads, so their presence is not
		// reported.
		String propertyList[] = {kDBADRIVER,kDBALOGINNAME,kDBADRIVERURL,kDBADAPTERDEBUG,kTWFSERVERHOSTNAME,kTWFSERVERNAME,
         kTWFDEBUGFILTER,kTWFDBADAPTERNAME,kTWFDDADAPTERNAME,kTWFJSINTERPRETERNAME,kDBALOGINPASSWORD,kDBANUMCONNECTION,
         kDBAVERIFYCONNECTION,kTWFDBADAPTERHOST,kTWFDBADAPTERLOGFILE,kTWFDDADAPTERHOST,kTWFJSINTERPRETERHOST,
         kTWFSERVERJSEXTCMDSFILE, kLOGFILERECYCLESIZE, kTWFSERVERJSEXTCMDSCLASSES,
         kTWFSERVERGNEMAILCUSTOMIZERCLASS,kTWFSERVERUSERNAME,kTWFSERVERPASSWORD,kDEBUG,kTWFSERVERLOGFILE,
         kTWFSERVERLOGFILERECYCLE,kDEBUGLEVEL,kTWFSERVERDISPATCHERTHREADS,kTWFSERVERPROACTIVENOTIFICATION,
         kTWFSERVERNOTIFICATIONDISPATCHERTHREADS,kTWFSERVEREVENTSHANDLEDPERBUCKET,kTWFRECOVERY,kTWFAdminRole,kTWFTemplatePublishers,
         kDDADAPTERNAME,kDIRADAPTERNAME, kDMSADAPTERNAME,kLOCKFILERECORD,kDDADAPTERERRORMESSAGEFILEPATH,kDDADAPTERDEBUG,kDDADAPTERDEBUGFILE,
         kFTPROOT,kFTPCHMOD,kRMIPORT,kRMIEXPORT, kFTPPATH,kFTPUSERNAME,kFTPPASSWORD,kTEMPFILETIME,
         kFTPREADATTACHMENTDIRNAME,kFTPWRITEATTACHMENTDIRNAME,kLDAPServer,kLDAPuid,
         kLDAPPeople,kLDAPGroups,kLDAPUsersDN,kLDAPGroupsDN,kLDAPUseDefUsersGrps,
         kLDAPFilter,kLDAPDBSuffix,kLDAPGroupCacheAgeSec,kDMSRoot,
         kRequiredUserAttribute,kLDAPAccessUserID,kLDAPAccessUserPassword,kTWFSERVERACCEPTREQUIRED,
		 kSwapLinkageUserName,kSwapLinkagePassword,
         kGroupFile,kUserFile,kUserAndGroupFile,kTWFServerBaseURL,kTWFServerEMailBaseURL,
         kTWFServerEMailClientPage,kTWFServerNotificationAdapters,kTWFServerNotificationAdaptersHost,
         kTWFServerGlobalNotificationDispatcherThreads,kTWFServerEmailAddress,kTWFServerNotificationUserProfileField,
         kSMTPServerHost,kSMTPServerPort,kSMTPAdapterName,kSMTPAdapterErrorMessageFilePath,
         kSMTPAdapterDebug,kSMTPAdapterDebugFile,kSMTPUserName,kSMTPPassword,
         kSMSSMTPServerHost,kSMSSMTPServerPort,kSMSAdapterName,
         kSMSAdapterErrorMessageFilePath,kSMSAdapterHost,kSMSAdapterDebug,kSMSAdapterDebugFile,
         kErrorMessageFile,kSecuritySwitch,kDMSFileSeparator,
         kDIRAdapterDebugFile,kDMSAdapterDebugFile,kTWFServerReassignMode,
         kTWFServerStartMemorySize, kTWFServerMaxMemorySize, kTWFServerHouseKeepingMemorySize,kTWFServerMemoryZoneSizes,
         kTWFServerMemoryMonitoringFrequency, kTWFServerMaxProcessesPerUser, kTWFServerGarbageCollectionFrequency,
         kTWFServerClientSessionHeartBeat, kTWFServerIORFilePath,"WPRGateKeeperArgs",kJSINTERPRETERLOGFILE,
         "WPRNamingServiceArgs",kBUILD,kSMTPAdapterHost,kJSINTERPRETERDEBUG,kDIRAdapterDebug,
         kDMSAdapterDebug,"JSAdditionalCorbaInformation","JSInterpreterConnections",kVERSION, kTWFDirectoryService,
         kTWFTransportType, kJMSFACTORY,kJMSTOPIC, kJMSNAMINGPROVIDERURL,kJMSNAMINGPROVIDER,kJMSNOTIFICATION, kSMSAccessHost, kSMSAccessId,
		 kSMSAccessPassWord, kSMSAccessInterval, kSMSConnectorHost, kSMSConnectorName, kSMSConnectorDebug,
		 kSMSConnectorDebugFile, kSMSRequestSuccessNotify, kSMSConnectorAddress, kSMSPinAuthentication,
		 kSMSMultiPart, kSmsMessageLength, kSmsMaxLength, kTWFServerRoot,kAutoProcessArchive,kAnalyticsServerName,
		 kAnalyticsServerPort,kAnalyticsHistoryDays,kAnalyticsCubeNames, kFileListenerLogFile, kFileListenerConfigFile,kDMSFileTransferProtocol,
		 kAgentDispatcherThreads,kDirectoryImplClass,kDDFrameWorkImplClass,kDmsImplClass};
		// Goes over every key name in the loaded file, including ones with empty values.
		java.util.Enumeration enumeration = sysSettings.propertyNames();
		boolean flag, errorFound;
		errorFound = false;
		while (enumeration.hasMoreElements()) {
			String parm = (String) enumeration.nextElement();
			flag = true;
			// A linear scan of the accepted list for each key, so the cost is the number of keys
			// times the list length.
			for (int i=0;i<propertyList.length;i++) {
			   if (propertyList[i].equals(parm)) {
				    flag = false;
				    break;
			   }
		   }
			// A key with the Client. prefix is never reported, even though no such key is in the
			// list.
			if ((flag == true) && (!parm.startsWith(CLIENT_PARAM_PREFIX)))  {
				debugLog.prn(0, ErrorMessage.getErrorString(10029)+" -> "+parm+"="+sysSettings.getProperty(parm));
				// Keeps scanning after a hit, so every unknown key is logged, not just the first.
				errorFound = true;
			}
		}
		// An empty settings file returns false.
		return errorFound;
	} // verifyIniFile()


	/**
	 * get system setting with "Client." prefix. The prefix and the following value
	 * are returned.
	 * The "Client." prefix is not removed. This is needed by the client to do further
	 * split up if there are several variables that have the same prefix.
	 */
	public static String getClientProperty(String param) {
		// getClientProperty("Client.theme") returns that setting trimmed, or null if absent. Any
		// name without the exact prefix, such as "client.theme", returns null without a lookup.
		if (!param.startsWith(CLIENT_PARAM_PREFIX)) return null;
		try {
			// The lookup uses the full name, prefix included, as it appears in the file.
			String result = sysSettings.getProperty(param);
			if (result == null)
				return null;
			else
				return result.trim();
		} catch (java.util.MissingResourceException mre) { return null; }
	}

}
