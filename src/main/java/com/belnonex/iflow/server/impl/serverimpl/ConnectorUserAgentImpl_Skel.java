/*
 * Receives incoming RMI calls for a ConnectorUserAgentImpl and turns each one into a direct Java
 * call on that object. dispatch first settles which operation is meant. A negative methodNumber is
 * resolved by matching methodHash against one constant per operation. A non-negative methodNumber
 * is used as the operation's index once methodHash equals interfaceHash. The chosen switch case
 * then reads the arguments in signature order, releases the input stream, calls the implementation
 * and writes any result to a normal-return stream. The operations table, the hash chain and the
 * switch cases share one numbering from 0 to 92, so all three must change together, and
 * getOperations hands out a copy of the table.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.ObjectIDRange;
import com.belnonex.iflow.common.ProcessEditStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcDefVersionHistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.diradapter.dataobjects.AttributeData;
import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.dmsadapter.dataobjects.Entity;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;
import com.belnonex.iflow.model.workflow.TriggerResult;
import com.belnonex.iflow.server.dataobjects.FilterEnum;
import com.belnonex.iflow.server.dataobjects.IteratorElement;
import com.belnonex.iflow.server.dataobjects.MapElement;
import com.belnonex.iflow.server.dataobjects.OrderByElement;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.dataobjects.SelectElement;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.dataobjects.UdaOrderByElement;
import com.belnonex.iflow.server.dataobjects.UdaSelectElement;
import com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct;
import com.belnonex.iflow.server.intf.NotificationAgent;
import com.belnonex.iflow.server.intf.NotificationPullSupplier;
import com.belnonex.iflow.server.intf.TWFProcessInstance;

import java.io.DataInput;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Properties;

/**
 * Represents an RMI runtime skeleton for {@link ConnectorUserAgentImpl}.
 * An RMI runtime skeleton used for qualified dispatch of calls to a remote object.
 */
public final class ConnectorUserAgentImpl_Skel implements  Skeleton {
    // operations
    private static final Operation[] operations = {
        //Hash:   Operation String:
        new Operation("boolean checkAccessPermission(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String)"),     // -5658352634773184178L;
        new Operation("void closeList(long, java.lang.String)"),                                                                                // 3767121942789458042L;
        new Operation("void closeProcessInstance(long, java.lang.String)"),                                                                     // -8525436478278569663L;
        new Operation("com.belnonex.iflow.server.intf.NotificationPullSupplier createNotificationPullSupplier(java.lang.String)"),               // 6667690602184064693L;
        new Operation("long createProcessDefinition(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String)"),        // -8634385482064031925L;
        new Operation("void deleteProcessDefinition(long, java.lang.String)"),                                                                  // 2743344535735404388L;
        new Operation("void dirCreateUserProfile(java.lang.String, com.belnonex.iflow.diradapter.dataobjects.AttributeData[])"),                // -9181329653306197484L;
        new Operation("void dirDeleteUserProfile(java.lang.String)"),                                                                            // 3190562338814377563L;
        new Operation("java.lang.String dirGetGroups()[]"),                                                                                     // -6684028495581323514L;
        new Operation("java.lang.String dirGetUserDirectories(java.lang.String)[]"),                                                            // 1634648424344466735L;
        new Operation("java.lang.String dirGetUserList(java.lang.String)[]"),                                                                   // 3324468189226397483L;
        new Operation("com.belnonex.iflow.diradapter.dataobjects.AttributeData dirGetUserProfile(java.lang.String)[]"),                          // -5334089381541619244L;
        new Operation("void dirUpdateUserProfile(java.lang.String, com.belnonex.iflow.diradapter.dataobjects.AttributeData[])"),                // 7628030798293024124L;
        new Operation("void dmsCheckIn(java.lang.String, int)"),                                                                               // 7613788466131070369L;
        new Operation("void dmsCheckInNew(java.lang.String, java.lang.String, boolean)"),                                                       // -355825485350615812L;
        new Operation("java.lang.String dmsCheckOut(java.lang.String, java.lang.String)"),                                                      // 7041416916329945603L;
        new Operation("void dmsCloseFile(int, boolean, boolean)"),                                                                              // -2058075597937246702L;
        new Operation("void dmsDeleteFile(java.lang.String)"),                                                                                  // 4164858234573759086L;
        new Operation("com.belnonex.iflow.dmsadapter.dataobjects.Entity dmsGetDocuments(java.lang.String)[]"),                                    // -8987755119852963649L;
        new Operation("java.lang.String dmsGetReadDirectory()"),                                                                               // -2562338876649862254L;
        new Operation("java.lang.String dmsGetRootDirectories()[]"),                                                                             // 3679936478202814493L;
        new Operation("java.lang.String dmsGetWriteDirectory()"),                                                                               // 8880580671124338550L;
        new Operation("int dmsOpenForReading(java.lang.String, int)"),                                                                          // 8752995103676861939L;
        new Operation("int dmsOpentForWritting(java.lang.String, int)"),                                                                        // 1614318300432396789L;
        new Operation("byte dmsReadFile(int)[]"),                                                                                               // 1534003014216079117L;
        new Operation("void dmsWriteToFile(int, byte[], int)"),                                                                                 // -2037137706660813977L;
        new Operation("com.belnonex.iflow.server.dataobjects.IteratorElement eiGetNextBatch(long, long, int)[]"),                                // -7788206903632598076L;
        new Operation("com.belnonex.iflow.server.dataobjects.IteratorElement eiGetNextN(long, long)[]"),                                         // 6896447762419495272L;
        new Operation("com.belnonex.iflow.server.dataobjects.IteratorElement eiGetPreviousBatch(long, long, int)[]"),                            // 4159923715615682529L;
        new Operation("long getClientId()"),                                                                                                    // 982633971608245767L;
        new Operation("byte getCorbaObjectId()[]"),                                                                                             // 8352580680597027451L;
        new Operation("com.belnonex.iflow.diradapter.intf.DirSession getDirSession(java.lang.String)"),                                          // -3367778847190117994L;
        new Operation("com.belnonex.iflow.dmsadapter.intf.DmsSession getDmsSession(java.lang.String)"),                                          // 6961293490310831335L;
        new Operation("com.belnonex.iflow.server.intf.NotificationAgent getNotificationAgent()"),                                                // 7317024091767105518L;
        new Operation("com.belnonex.iflow.server.intf.NotificationAgent getNotificationAgent(java.lang.String)"),                                // -4475321311249163469L;
        new Operation("com.belnonex.iflow.common.ObjectIDRange getObjectIDRange(com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum, int)"),  // 2849324125224608843L;
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcDefVersionHistoryStruct getPlanVersionHistory(java.lang.String, java.lang.String)[]"), // -2103731314594351946L;
        new Operation("com.belnonex.iflow.server.intf.TWFProcessInstance getProcInstForSMS(long)"),                                                 // -3289773624005350560L;
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct getProcessDefinition(long, java.lang.String)"),          // 7885165539700924545L;
        new Operation("long getProcessInstance(long, java.lang.String)"),                                                                       // -3510716894495206740L;
        new Operation("java.lang.String getRemoteUserName()"),                                                                                  // -8072046103812544768L;
        new Operation("java.lang.String getServerOption(java.lang.String)"),                                                                    // 82960347914064899L;
        new Operation("java.lang.String getUserName()"),                                                                                        // 483502017080265922L;
        new Operation("com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct getWorkItem(long, java.lang.String, java.lang.String)"),       // 2756410433486873563L;
        new Operation("com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct getWorkItemWIId(long, java.lang.String)"),                     // 7989090953547460423L;
        new Operation("boolean isAlive()"),                                                                                                     // -7806089699036536482L;
        new Operation("void logout()"),                                                                                                         // -2314256391406573046L;
        new Operation("long openListCompositeFilter(com.belnonex.iflow.server.dataobjects.FilterEnum, com.belnonex.iflow.server.dataobjects.SelectElement[], com.belnonex.iflow.server.dataobjects.UdaSelectElement[], com.belnonex.iflow.server.dataobjects.OrderByElement[], com.belnonex.iflow.server.dataobjects.UdaOrderByElement[], java.lang.String)"),  // 173656526555462363L;
        new Operation("long openProcessInstance(long, java.lang.String)"),                                                                      // 1143227278883304779L;
        new Operation("void pdCancel(long, java.lang.String)"),                                                                                 // 7538997219089871999L;
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct pdCommit(long, com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String)"), // -289617734164478657L;
        new Operation("long pdCreateProcess(long, java.lang.String)"),                                                                          // -499914487364332085L;
        new Operation("int pdEdit(long, java.lang.String)"),                                                                                    // 2721907863648876166L;
        new Operation("boolean pdIsLockedForEdit(long, java.lang.String)"),                                                                     // -8924371787436168519L;
        new Operation("int pdSetTriggerState(com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct, int)"),                           // -4825869083843034049L;
        new Operation("long pdStartNewProcessWithData(long, com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], java.lang.String)"), // 3171986734312218898L;
        new Operation("void piAbort(long, java.lang.String)"),                                                                                  // 7553490761965176065L;
        new Operation("void piAcceptWorkItem(long, long, java.lang.String)"),                                                                   // 8977910757369613986L;
        new Operation("void piCancel(long, java.lang.String, boolean)"),                                                                        // -1033156304242149067L;
        new Operation("void piCancelEditForEnactment(long, java.lang.String)"),                                                                 // 3412413132308463012L;
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct piCommit(long, com.belnonex.iflow.common.ProcessEditStruct, java.lang.String)"), // 6596992467202087329L;
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct piCommitEditForEnactment(long, java.lang.String, com.belnonex.iflow.common.ProcessEditStruct)"), // -5399058927457495467L;
        new Operation("void piDeclineWorkItem(long, long, java.lang.String)"),                                                                  // 342999102994916974L;
        new Operation("void piDeleteActivityTimer(long, long, long, java.lang.String)"),                                                        // -6861323796033166911L;
        new Operation("void piDeleteProcessTimer(long, long, java.lang.String)"),                                                               // 7060679071495973304L;
        new Operation("void piDeleteProcessTimerInstance(long, long, java.lang.String)"),                                                       // -435638423582643881L;
        new Operation("int piEdit(long, java.lang.String, boolean)"),                                                                           // 12596665455530737L;
        new Operation("int piEditForEnactment(long, java.lang.String)"),                                                                        // -8458627327345708904L;
        new Operation("com.belnonex.iflow.server.dataobjects.TimerStatusAtt piGetActivityTimers(long, long, java.lang.String)[]"),               // 3777296957724483500L;
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct piGetAllDetails(long, java.lang.String)"),                 // 1655270296228650541L;
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct piGetAttachments(long, java.lang.String)[]"),                    // 2771738373498920076L;
        new Operation("long piGetHistory(long, java.lang.String)"),                                                                             // -7879163048892683699L;
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct piGetOutStandingEvents(long, java.lang.String)[]"),                // -5796479893621477320L;
        new Operation("com.belnonex.iflow.server.dataobjects.TimerStatusAtt piGetProcessTimers(long, java.lang.String)[]"),                      // -1380316670092279346L;
        new Operation("boolean piIsLockedForEdit(long, java.lang.String)"),                                                                     // 5267152099342650498L;
        new Operation("void piMakeChoice(long, long, long, java.lang.String, long)"),                                                           // -2175012179154179673L;
        new Operation("void piMarkWorkItemRead(long, long, java.lang.String)"),                                                                 // 7470930889759510217L;
        new Operation("void piReassign(long, long, java.lang.String, java.lang.String)"),                                                       // -8417897587875560180L;
        new Operation("void piRecodWorkTime(long, long, java.lang.String, long)"),                                                              // -6753247811235831191L;
        new Operation("void piResume(long, java.lang.String)"),                                                                                 // -2196238041957062124L;
        new Operation("void piResumeWorkItem(long, long, java.lang.String)"),                                                                   // 951503934696195996L;
        new Operation("void piSetWorkItemPriority(long, long, int, java.lang.String)"),                                                         // -4498866280126670338L;
        new Operation("void piStart(long, java.lang.String)"),                                                                                  // -2725963134405282438L;
        new Operation("void piSubProcessCompleted(long, long, java.lang.String, java.util.Properties, java.lang.String)"),                      // -2552385000539079026L;
        new Operation("long piSubProcessWorkItem(long, long, long, com.belnonex.iflow.server.dataobjects.MapElement[], java.lang.String)"),      // 520062927044286855L;
        new Operation("void piSuspend(long, java.lang.String)"),                                                                                // -3589593383121507732L;
        new Operation("void piSuspendWorkItem(long, long, java.lang.String)"),                                                                  // 8388816565097885338L;
        new Operation("com.belnonex.iflow.model.workflow.TriggerResult processTriggerEvent(java.lang.String)"),                                  // 1793754715429307866L;
        new Operation("long pushWINotification(com.belnonex.iflow.server.dataobjects.IteratorElement[])"),                                       // -2975726644493146440L;
        new Operation("void releaseResources()"),                                                                                               // -8785426262911277593L;
        new Operation("void setCorbaObjectId(byte[])"),                                                                                         // 3696494524233370054L;
        new Operation("int setPulse(boolean)"),                                                                                                 // -5439846657863047355L;
        new Operation("java.lang.String validateProcessDefinition(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String)") // -7180818620167576609L;
    };
    
    /**
     * Interface hash constant.
     */
    private static final long interfaceHash = 285030247023845684L;
    
    /**
     * Dispatches a remote method call to the actual remote implementation object.
     * 
     * @param remote Remote object implementation object
     * @param call Remote call object
     * @param methodNumber operation order number
     * @param methodHash operation hash value
     * @throws Exception thrown on error, either {@link Throwable} objects if the implementation methods threw it
     * or {@link UnmarshalException}, {@link MarshalException} and {@link SkeletonMismatchException} for other exceptional cases.
     */
    @SuppressWarnings("deprecation")
    public void dispatch(Remote remote, RemoteCall call, int methodNumber, long methodHash)
        throws Exception
    {
        // a negative operation number means the operation is identified by its method hash
        if (methodNumber < 0) {
            // Each matched hash becomes that operation's position in operations, so this chain,
            // that table and the switch below share one numbering. Position 0 must name
            // checkAccessPermission in all three places, and inserting an entry anywhere means
            // renumbering all three together.
            if (methodHash == -5658352634773184178L) {
                methodNumber = 0;   // boolean checkAccessPermission(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String)
            }
            else if (methodHash == 3767121942789458042L) {
                methodNumber = 1;   // void closeList(long, java.lang.String)
            }
            else if (methodHash == -8525436478278569663L) {
                methodNumber = 2;   // void closeProcessInstance(long, java.lang.String)
            }
            else if (methodHash == 6667690602184064693L) {
                methodNumber = 3;   // com.belnonex.iflow.server.intf.NotificationPullSupplier createNotificationPullSupplier(java.lang.String)
            }
            else if (methodHash == -8634385482064031925L) {
                methodNumber = 4;   // long createProcessDefinition(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String)
            }
            else if (methodHash == 2743344535735404388L) {
                methodNumber = 5;   // void deleteProcessDefinition(long, java.lang.String)
            }
            else if (methodHash == -9181329653306197484L) {
                methodNumber = 6;   // void dirCreateUserProfile(java.lang.String, com.belnonex.iflow.diradapter.dataobjects.AttributeData[])
            }
            else if (methodHash == 3190562338814377563L) {
                methodNumber = 7;   // void dirDeleteUserProfile(java.lang.String)
            }
            else if (methodHash == -6684028495581323514L) {
                methodNumber = 8;   // java.lang.String dirGetGroups()[]
            }
            else if (methodHash == 1634648424344466735L) {
                methodNumber = 9;   // java.lang.String dirGetUserDirectories(java.lang.String)[]
            }
            else if (methodHash == 3324468189226397483L) {
                methodNumber = 10;   // java.lang.String dirGetUserList(java.lang.String)[]
            }
            else if (methodHash == -5334089381541619244L) {
                methodNumber = 11;   // com.belnonex.iflow.diradapter.dataobjects.AttributeData dirGetUserProfile(java.lang.String)[]
            }
            else if (methodHash == 7628030798293024124L) {
                methodNumber = 12;   // void dirUpdateUserProfile(java.lang.String, com.belnonex.iflow.diradapter.dataobjects.AttributeData[])
            }
            else if (methodHash == 7613788466131070369L) {
                methodNumber = 13;   // void dmsCheckIn(java.lang.String, int)
            }
            else if (methodHash == -355825485350615812L) {
                methodNumber = 14;   // void dmsCheckInNew(java.lang.String, java.lang.String, boolean)
            }
            else if (methodHash == 7041416916329945603L) {
                methodNumber = 15;   // java.lang.String dmsCheckOut(java.lang.String, java.lang.String)
            }
            else if (methodHash == -2058075597937246702L) {
                methodNumber = 16;   // void dmsCloseFile(int, boolean, boolean)
            }
            else if (methodHash == 4164858234573759086L) {
                methodNumber = 17;   // void dmsDeleteFile(java.lang.String)
            }
            else if (methodHash == -8987755119852963649L) {
                methodNumber = 18;   // com.belnonex.iflow.dmsadapter.dataobjects.Entity dmsGetDocuments(java.lang.String)[]
            }
            else if (methodHash == -2562338876649862254L) {
                methodNumber = 19;   // java.lang.String dmsGetReadDirectory()
            }
            else if (methodHash == 3679936478202814493L) {
                methodNumber = 20;   // java.lang.String dmsGetRootDirectories()[]
            }
            else if (methodHash == 8880580671124338550L) {
                methodNumber = 21;   // java.lang.String dmsGetWriteDirectory()
            }
            else if (methodHash == 8752995103676861939L) {
                methodNumber = 22;   // int dmsOpenForReading(java.lang.String, int)
            }
            else if (methodHash == 1614318300432396789L) {
                methodNumber = 23;   // int dmsOpentForWritting(java.lang.String, int)
            }
            else if (methodHash == 1534003014216079117L) {
                methodNumber = 24;   // byte dmsReadFile(int)[]
            }
            else if (methodHash == -2037137706660813977L) {
                methodNumber = 25;   // void dmsWriteToFile(int, byte[], int)
            }
            else if (methodHash == -7788206903632598076L) {
                methodNumber = 26;   // com.belnonex.iflow.server.dataobjects.IteratorElement eiGetNextBatch(long, long, int)[]
            }
            else if (methodHash == 6896447762419495272L) {
                methodNumber = 27;   // com.belnonex.iflow.server.dataobjects.IteratorElement eiGetNextN(long, long)[]
            }
            else if (methodHash == 4159923715615682529L) {
                methodNumber = 28;   // com.belnonex.iflow.server.dataobjects.IteratorElement eiGetPreviousBatch(long, long, int)[]
            }
            else if (methodHash == 982633971608245767L) {
                methodNumber = 29;   // long getClientId()
            }
            else if (methodHash == 8352580680597027451L) {
                methodNumber = 30;   // byte getCorbaObjectId()[]
            }
            else if (methodHash == -3367778847190117994L) {
                methodNumber = 31;   // com.belnonex.iflow.diradapter.intf.DirSession getDirSession(java.lang.String)
            }
            else if (methodHash == 6961293490310831335L) {
                methodNumber = 32;   // com.belnonex.iflow.dmsadapter.intf.DmsSession getDmsSession(java.lang.String)
            }
            else if (methodHash == 7317024091767105518L) {
                methodNumber = 33;   // com.belnonex.iflow.server.intf.NotificationAgent getNotificationAgent()
            }
            else if (methodHash == -4475321311249163469L) {
                methodNumber = 34;   // com.belnonex.iflow.server.intf.NotificationAgent getNotificationAgent(java.lang.String)
            }
            else if (methodHash == 2849324125224608843L) {
                methodNumber = 35;   // com.belnonex.iflow.common.ObjectIDRange getObjectIDRange(com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum, int)
            }
            else if (methodHash == -2103731314594351946L) {
                methodNumber = 36;   // com.belnonex.iflow.dbadapter.dataobjects.ProcDefVersionHistoryStruct getPlanVersionHistory(java.lang.String, java.lang.String)[]
            }
            else if (methodHash == -3289773624005350560L) {
                methodNumber = 37;   // com.belnonex.iflow.server.intf.TWFProcessInstance getProcInstForSMS(long)
            }
            else if (methodHash == 7885165539700924545L) {
                methodNumber = 38;   // com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct getProcessDefinition(long, java.lang.String)
            }
            else if (methodHash == -3510716894495206740L) {
                methodNumber = 39;   // long getProcessInstance(long, java.lang.String)
            }
            else if (methodHash == -8072046103812544768L) {
                methodNumber = 40;   // java.lang.String getRemoteUserName()
            }
            else if (methodHash == 82960347914064899L) {
                methodNumber = 41;   // java.lang.String getServerOption(java.lang.String)
            }
            else if (methodHash == 483502017080265922L) {
                methodNumber = 42;   // java.lang.String getUserName()
            }
            else if (methodHash == 2756410433486873563L) {
                methodNumber = 43;   // com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct getWorkItem(long, java.lang.String, java.lang.String)
            }
            else if (methodHash == 7989090953547460423L) {
                methodNumber = 44;   // com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct getWorkItemWIId(long, java.lang.String)
            }
            else if (methodHash == -7806089699036536482L) {
                methodNumber = 45;   // boolean isAlive()
            }
            else if (methodHash == -2314256391406573046L) {
                methodNumber = 46;   // void logout()
            }
            else if (methodHash == 173656526555462363L) {
                methodNumber = 47;   // long openListCompositeFilter(com.belnonex.iflow.server.dataobjects.FilterEnum, ...
            }
            else if (methodHash == 1143227278883304779L) {
                methodNumber = 48;   // long openProcessInstance(long, java.lang.String)
            }
            else if (methodHash == 7538997219089871999L) {
                methodNumber = 49;   // void pdCancel(long, java.lang.String)
            }
            else if (methodHash == -289617734164478657L) {
                methodNumber = 50; // com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct pdCommit(long, ...
            }
            else if (methodHash == -499914487364332085L) {
                methodNumber = 51;   // long pdCreateProcess(long, java.lang.String)
            }
            else if (methodHash == 2721907863648876166L) {
                methodNumber = 52;   // int pdEdit(long, java.lang.String)
            }
            else if (methodHash == -8924371787436168519L) {
                methodNumber = 53;   // boolean pdIsLockedForEdit(long, java.lang.String)
            }
            else if (methodHash == -4825869083843034049L) {
                methodNumber = 54; // int pdSetTriggerState(com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct, int)
            }
            else if (methodHash == 3171986734312218898L) {
                methodNumber = 55;   // long pdStartNewProcessWithData(long, ...
            }
            else if (methodHash == 7553490761965176065L) {
                methodNumber = 56;   // void piAbort(long, java.lang.String)
            }
            else if (methodHash == 8977910757369613986L) {
                methodNumber = 57;   // void piAcceptWorkItem(long, long, java.lang.String)
            }
            else if (methodHash == -1033156304242149067L) {
                methodNumber = 58;   // void piCancel(long, java.lang.String, boolean)
            }
            else if (methodHash == 3412413132308463012L) {
                methodNumber = 59;   // void piCancelEditForEnactment(long, java.lang.String)
            }
            else if (methodHash == 6596992467202087329L) {
                methodNumber = 60; // com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct piCommit(long, ...
            }
            else if (methodHash == -5399058927457495467L) {
                methodNumber = 61; // com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct piCommitEditForEnactment(long, ...
            }
            else if (methodHash == 342999102994916974L) {
                methodNumber = 62;   // void piDeclineWorkItem(long, long, java.lang.String)
            }
            else if (methodHash == -6861323796033166911L) {
                methodNumber = 63;   // void piDeleteActivityTimer(long, long, long, java.lang.String)
            }
            else if (methodHash == 7060679071495973304L) {
                methodNumber = 64;   // void piDeleteProcessTimer(long, long, java.lang.String)
            }
            else if (methodHash == -435638423582643881L) {
                methodNumber = 65;   // void piDeleteProcessTimerInstance(long, long, java.lang.String)
            }
            else if (methodHash == 12596665455530737L) {
                methodNumber = 66;   // int piEdit(long, java.lang.String, boolean)
            }
            else if (methodHash == -8458627327345708904L) {
                methodNumber = 67;   // int piEditForEnactment(long, java.lang.String)
            }
            else if (methodHash == 3777296957724483500L) {
                methodNumber = 68;   // com.belnonex.iflow.server.dataobjects.TimerStatusAtt piGetActivityTimers(long, long, java.lang.String)[]
            }
            else if (methodHash == 1655270296228650541L) {
                methodNumber = 69;   // com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct piGetAllDetails(long, java.lang.String)
            }
            else if (methodHash == 2771738373498920076L) {
                methodNumber = 70;   // com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct piGetAttachments(long, java.lang.String)[]
            }
            else if (methodHash == -7879163048892683699L) {
                methodNumber = 71;   // long piGetHistory(long, java.lang.String)
            }
            else if (methodHash == -5796479893621477320L) {
                methodNumber = 72; // com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct piGetOutStandingEvents(long, java.lang.String)[]
            }
            else if (methodHash == -1380316670092279346L) {
                methodNumber = 73;   // com.belnonex.iflow.server.dataobjects.TimerStatusAtt piGetProcessTimers(long, java.lang.String)[]
            }
            else if (methodHash == 5267152099342650498L) {
                methodNumber = 74;   // boolean piIsLockedForEdit(long, java.lang.String)
            }
            else if (methodHash == -2175012179154179673L) {
                methodNumber = 75;   // void piMakeChoice(long, long, long, java.lang.String, long)
            }
            else if (methodHash == 7470930889759510217L) {
                methodNumber = 76;   // void piMarkWorkItemRead(long, long, java.lang.String)
            }
            else if (methodHash == -8417897587875560180L) {
                methodNumber = 77;   // void piReassign(long, long, java.lang.String, java.lang.String)
            }
            else if (methodHash == -6753247811235831191L) {
                methodNumber = 78;   // void piRecodWorkTime(long, long, java.lang.String, long)
            }
            else if (methodHash == -2196238041957062124L) {
                methodNumber = 79;   // void piResume(long, java.lang.String)
            }
            else if (methodHash == 951503934696195996L) {
                methodNumber = 80;   // void piResumeWorkItem(long, long, java.lang.String)
            }
            else if (methodHash == -4498866280126670338L) {
                methodNumber = 81;   // void piSetWorkItemPriority(long, long, int, java.lang.String)
            }
            else if (methodHash == -2725963134405282438L) {
                methodNumber = 82;   // void piStart(long, java.lang.String)
            }
            else if (methodHash == -2552385000539079026L) {
                methodNumber = 83;   // void piSubProcessCompleted(long, long, java.lang.String, java.util.Properties, java.lang.String)
            }
            else if (methodHash == 520062927044286855L) {
                methodNumber = 84;   // long piSubProcessWorkItem(long, ...
            }
            else if (methodHash == -3589593383121507732L) {
                methodNumber = 85;   // void piSuspend(long, java.lang.String)
            }
            else if (methodHash == 8388816565097885338L) {
                methodNumber = 86;   // void piSuspendWorkItem(long, long, java.lang.String)
            }
            else if (methodHash == 1793754715429307866L) {
                methodNumber = 87; // com.belnonex.iflow.model.workflow.TriggerResult processTriggerEvent(java.lang.String)
            }
            else if (methodHash == -2975726644493146440L) {
                methodNumber = 88;   // long pushWINotification(com.belnonex.iflow.server.dataobjects.IteratorElement[])
            }
            else if (methodHash == -8785426262911277593L) {
                methodNumber = 89; // void releaseResources()
            }
            else if (methodHash == 3696494524233370054L) {
                methodNumber = 90;   // void setCorbaObjectId(byte[])
            }
            else if (methodHash == -5439846657863047355L) {
                methodNumber = 91;   // int setPulse(boolean)
            }
            else if (methodHash == -7180818620167576609L) {
                // The last operation takes position 92, so valid numbers run from 0 to 92.
                // Anything higher that gets past the interface check falls to the switch default.
                methodNumber = 92;   // java.lang.String validateProcessDefinition(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String)
            }
            else {
                // An unknown hash stops the call before any argument is read and before the
                // implementation is touched; the caller receives UnmarshalException.
                throw new UnmarshalException("invalid method hash");
            }
        }
        else {
            // A non-negative methodNumber is used directly as the operation index, and methodHash
            // must then hold the interface hash instead of an operation hash. Example:
            // methodNumber 47 with methodHash 285030247023845684L passes and runs
            // openListCompositeFilter; 47 with any other hash is rejected.
            if (methodHash != interfaceHash) {
                // Thrown before the cast and before any input is read, so a caller whose numbering
                // does not match leaves the implementation untouched.
                throw new SkeletonMismatchException("interface hash mismatch");
            }
        }
        
        // The cast happens only after the operation is known. If remote is not a
        // ConnectorUserAgentImpl, ClassCastException escapes dispatch before any argument is read.
        ConnectorUserAgentImpl obj = (ConnectorUserAgentImpl) remote;
        // Every case follows the same four steps. It reads arguments in signature order, releases
        // the input stream, calls the implementation, then opens the result stream with true and
        // writes any value. Example: methodNumber 5 with interfaceHash skips the hash chain and
        // goes straight to case 5.
        switch (methodNumber) {
            // The ProcessDefinitionStruct comes first and the String second, both through
            // readObject. Reading them in the other order would cast the wrong object and fail.
            // The boolean result goes back as a raw primitive.
            case 0 : { // checkAccessPermission(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String)
                // Arguments for method
                ProcessDefinitionStruct processDefinitionStruct;
                // Declared outside the try so the compiler treats them as definitely assigned
                // afterwards. Every catch rethrows, so the call below is reached only when all
                // reads succeeded.
                String username;
                // setup arguments for method
                try {
                    // Opening the input stream inside the try means an IOException from opening it
                    // is wrapped in UnmarshalException as well.
                    ObjectInput in = call.getInputStream();
                    // readObject may return null, and the cast passes null on to the
                    // implementation unchanged. An object of any other class raises
                    // ClassCastException, which neither catch handles, so it leaves dispatch
                    // unwrapped.
                    processDefinitionStruct = (ProcessDefinitionStruct)in.readObject();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    // I/O failures while reading arguments become UnmarshalException with the
                    // cause attached, so the caller can tell an argument-side failure from a
                    // result-side MarshalException.
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    // ClassNotFoundException arises when the stream names a class this side cannot
                    // load, for example a subclass of ProcessDefinitionStruct that is absent here.
                    // It is wrapped the same way as an I/O error.
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Runs on success and on every failure path, so the argument stream is always
                    // released before control leaves the case or reaches the implementation.
                    // Releasing it lets the RemoteCall transport free the input side early.
                    call.releaseInputStream();
                }
                // assign local result
                boolean result = obj.checkAccessPermission(processDefinitionStruct, username);
                // setup result stream
                try {
                    // Passing true marks a normal return. An exception thrown by
                    // checkAccessPermission never reaches this point; it propagates out of
                    // dispatch, as its throws clause allows, and the RMI runtime reports it to the
                    // caller.
                    ObjectOutput out = call.getResultStream(true);
                    // writeBoolean pairs with readBoolean on the client side; writing the result
                    // as an object would break that pairing.
                    out.writeBoolean(result);
                } catch (java.io.IOException e) { 
                    // An I/O error here comes after checkAccessPermission has already run, so its
                    // effects stand even though the caller receives MarshalException.
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads the long with readLong and then the String with readObject, the order the
            // signature fixes. In hash mode, methodNumber -1 with hash 3767121942789458042L
            // arrives here. The case consumes an eight-byte long and one object, then calls
            // closeList.
            case 1 : { // closeList(long, java.lang.String);
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    // readLong throws EOFException, an IOException, if fewer than eight bytes
                    // remain, so a short argument stream becomes UnmarshalException.
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Called only after the input stream has been released, so a slow closeList does
                // not keep the argument side open.
                obj.closeList(l, username);
                // setup result stream
                try {
                    // The returned stream is discarded. For a void operation, obtaining it with
                    // true is what signals normal completion, and no value follows.
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    // The implementation has already finished at this point, so a MarshalException
                    // here does not undo closeList.
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Same arguments as closeList: a long through readLong, then a String through
            // readObject. A String that arrives as null is passed on as null, because the cast
            // accepts it.
            case 2 : { // closeProcessInstance(long, java.lang.String);
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    // The String is read only after the long, because the long's bytes come first
                    // on the stream.
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Any exception from closeProcessInstance skips the result stream below and
                // propagates out of dispatch.
                obj.closeProcessInstance(l, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Only one argument, a String. Because it is an object read, both I/O and
            // class-loading failures are possible, and both are wrapped.
            case 3 : { // NotificationPullSupplier createNotificationPullSupplier(java.lang.String);
                // Arguments for method
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    // A null String is passed to createNotificationPullSupplier as is.
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Released before the implementation runs, even when the single read above
                    // failed.
                    call.releaseInputStream();
                }
                // assign local result
                NotificationPullSupplier result = obj.createNotificationPullSupplier(username);
                // setup result stream
                try {
                    // Requested only after createNotificationPullSupplier returns, so a failure
                    // inside it never opens a normal-return stream.
                    ObjectOutput out = call.getResultStream(true);
                    // If the returned object is an exported remote object, RMI's marshalling
                    // stream sends its stub. Otherwise the instance must be serializable, or
                    // writeObject throws an IOException that becomes MarshalException. A null
                    // result is written as null.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // The object argument comes first and the String second, the same arguments as
            // checkAccessPermission, but the result here is a long.
            case 4 : { // long createProcessDefinition(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct,...
                // Arguments for method
                ProcessDefinitionStruct processDefinitionStruct;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    // The cast is the only type check on the definition. An object of another
                    // class fails with ClassCastException and is not wrapped.
                    processDefinitionStruct = (ProcessDefinitionStruct)in.readObject();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                long result = obj.createProcessDefinition(processDefinitionStruct, username);
                // setup result stream
                try {
                    // Obtained with true only once createProcessDefinition has returned a value
                    // without throwing.
                    ObjectOutput out = call.getResultStream(true);
                    // writeLong sends the raw long. Zero or negative results go out unchanged,
                    // since nothing here checks the value.
                    out.writeLong(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and then a String and returns no value. deleteProcessDefinition
            // finishes before the empty normal-return mark is requested.
            case 5 : { // deleteProcessDefinition(long, java.lang.String);
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Runs with whatever values were read, including a null String; nothing here
                // validates them.
                obj.deleteProcessDefinition(l, username);
                // setup result stream
                try {
                    // Opening this stream with true is the whole reply for a void operation;
                    // without it the caller would get no sign of completion.
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads the String first, then the whole AttributeData array through one readObject
            // call. A null array, or null elements inside it, pass through to the implementation.
            case 6 : { // dirCreateUserProfile(java.lang.String, com.belnonex.iflow.diradapter.dataobjects.AttributeData[]);
                // Arguments for method
                String username;
                AttributeData[] attributeData;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    username = (String)in.readObject();
                    // If a different object arrives in place of the array, ClassCastException is
                    // thrown here and is not wrapped.
                    attributeData = (AttributeData[])in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // The array is handed over as it was deserialized; nothing here copies or filters
                // it.
                obj.dirCreateUserProfile(username, attributeData);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One String argument and a void result. dirDeleteUserProfile runs only if that read
            // succeeds.
            case 7 : { // dirDeleteUserProfile(java.lang.String);
                // Arguments for method
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // If dirDeleteUserProfile throws, the exception propagates from dispatch and no
                // normal-return stream is opened.
                obj.dirDeleteUserProfile(username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // dirGetGroups takes no arguments, so nothing is read before the input stream is
            // released.
            case 8 : { // java.lang.String dirGetGroups()[]
                call.releaseInputStream(); // No input, so can be released.
                // assign local result
                String[] result = obj.dirGetGroups();
                // setup result stream
                try {
                    // Requested only after dirGetGroups returns normally.
                    ObjectOutput out = call.getResultStream(true);
                    // The String array goes out as one object, whether it is null, empty or full,
                    // and serialization keeps its element order.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads one String and returns a String array. It shares its wire layout with case 10.
            case 9 : { // java.lang.String dirGetUserDirectories(java.lang.String)[]
                // Arguments for method
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                String[] result = obj.dirGetUserDirectories(username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The array result is sent in a single writeObject call, so the caller reads
                    // it back with one readObject.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads one String, the same as case 9, but calls dirGetUserList.
            case 10 : { // java.lang.String dirGetUserList(java.lang.String)[]
                // Arguments for method
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                String[] result = obj.dirGetUserList(username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // A null array is written as null, and the caller sees null.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads one String and returns the AttributeData array that dirGetUserProfile
            // produces.
            case 11 : { // com.belnonex.iflow.diradapter.dataobjects.AttributeData dirGetUserProfile(java.lang.String)[]
                // Arguments for method
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                AttributeData[] result = obj.dirGetUserProfile(username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // If any AttributeData element cannot be serialized, the IOException from
                    // writeObject becomes MarshalException after the implementation has already
                    // run.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a String, then an AttributeData array, the same layout as dirCreateUserProfile
            // in case 6.
            case 12 : { // dirUpdateUserProfile(java.lang.String, com.belnonex.iflow.diradapter.dataobjects.AttributeData[]);
                // Arguments for method
                String username;
                AttributeData[] attributeData;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    username = (String)in.readObject();
                    // The array is read as one object after the String. Swapping the two reads
                    // would fail the String cast.
                    attributeData = (AttributeData[])in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Both arguments are passed exactly as read, nulls included.
                obj.dirUpdateUserProfile(username, attributeData);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads the String through readObject, then the int through readInt. Swapping these
            // reads would treat object-stream bytes as the int.
            case 13 : { // dmsCheckIn(java.lang.String, int);
                // Arguments for method
                String s;
                int i;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s = (String)in.readObject();
                    // The int is read after the String object, so it comes from the bytes that
                    // follow that object.
                    i = in.readInt();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // No value comes back from dmsCheckIn; the reply below carries only the
                // normal-return mark.
                obj.dmsCheckIn(s, i);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two Strings and then a boolean. The boolean is read last because it follows
            // both objects on the stream.
            case 14 : { // dmsCheckInNew(java.lang.String, java.lang.String, boolean);
                // Arguments for method
                String s1;
                String s2;
                boolean b;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s1 = (String)in.readObject();
                    s2 = (String)in.readObject();
                    // readBoolean takes the next single byte, where any non-zero byte reads as
                    // true.
                    b = in.readBoolean();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Arguments go to dmsCheckInNew in the order they were read.
                obj.dmsCheckInNew(s1, s2, b);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two Strings and returns one String. The result is written as an object, so
            // null is a valid reply.
            case 15 : { // java.lang.String dmsCheckOut(java.lang.String, java.lang.String)
                // Arguments for method
                String s1;
                String s2;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s1 = (String)in.readObject();
                    s2 = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                String result = obj.dmsCheckOut(s1, s2);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // A String result is sent through writeObject, not writeUTF, so the caller
                    // reads it back with readObject.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // All three arguments are primitives, so the stream is held as a DataInput. Only
            // IOException is caught, because ClassNotFoundException cannot arise from primitive
            // reads.
            case 16 : { // dmsCloseFile(int, boolean, boolean);
                // Arguments for method
                int i1;
                boolean b1;
                boolean b2;
                
                // setup arguments for method
                try {
                    // ObjectInput extends DataInput, so the narrower type is enough for readInt
                    // and readBoolean.
                    DataInput in = call.getInputStream();
                    i1 = in.readInt();
                    b1 = in.readBoolean();
                    b2 = in.readBoolean();
                } catch (java.io.IOException e) { 
                    // There is no ClassNotFoundException catch here, because none of the reads can
                    // throw it and the compiler would reject the catch.
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // The int and both booleans are passed in the order they were read: the int first,
                // then the two flags.
                obj.dmsCloseFile(i1, b1, b2);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One String argument and no return value.
            case 17 : { // dmsDeleteFile(java.lang.String);
                // Arguments for method
                String s;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // dmsDeleteFile receives the String exactly as read, null included.
                obj.dmsDeleteFile(s);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads one String and returns an Entity array.
            case 18 : { // com.belnonex.iflow.dmsadapter.dataobjects.Entity dmsGetDocuments(java.lang.String)[]
                // Arguments for method
                String s;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                Entity[] result = obj.dmsGetDocuments(s);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The whole Entity array is serialized in one call. If an element cannot be
                    // serialized, the result is MarshalException, and dmsGetDocuments has still
                    // run.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, one String result.
            case 19 : { // java.lang.String dmsGetReadDirectory()
                call.releaseInputStream(); // No input, so can be released.
                // assign local result
                String result = obj.dmsGetReadDirectory();
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The String result is written as an object, so a null result reaches the
                    // caller as null.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments; returns a String array instead of the single String of cases 19 and
            // 21.
            case 20 : { // java.lang.String dmsGetRootDirectories()[]
                call.releaseInputStream(); // No input, so can be released.
                // assign local result
                String[] result = obj.dmsGetRootDirectories();
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The array travels as one object, and an empty array stays empty.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, one String result, the same pattern as case 19.
            case 21 : { // java.lang.String dmsGetWriteDirectory()
                call.releaseInputStream(); // No input, so can be released.
                // assign local result
                String result = obj.dmsGetWriteDirectory();
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // Written with writeObject, the same as every other String result in this
                    // skeleton.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a String and then an int, and replies with an int.
            case 22 : { // dmsOpenForReading(java.lang.String, int);
                // Arguments for method
                String s;
                int i;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s = (String)in.readObject();
                    // The int follows the String object on the stream, so it must be read after
                    // it.
                    i = in.readInt();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                int result = obj.dmsOpenForReading(s, i);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // writeInt sends the raw four-byte result, which the caller must read with
                    // readInt.
                    out.writeInt(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Same layout as case 22, a String then an int, and the same int reply. The method
            // name is used as it stands.
            case 23 : { // dmsOpentForWritting(java.lang.String, int);
                // Arguments for method
                String s;
                int i;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s = (String)in.readObject();
                    i = in.readInt();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                int result = obj.dmsOpentForWritting(s, i);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The int result is written as a primitive, unchanged.
                    out.writeInt(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a single int. Although the stream is held as ObjectInput, readInt cannot throw
            // ClassNotFoundException, so only IOException is caught.
            case 24 : { // byte dmsReadFile(int)[]
                // Arguments for method
                int i;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    // This is the only read. A stream shorter than four bytes fails with
                    // EOFException, which becomes UnmarshalException.
                    i = in.readInt();
                } catch (java.io.IOException e) { 
                    // There is no ClassNotFoundException catch, since no object is read in this
                    // case.
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  finally {
                    call.releaseInputStream();
                }
                // assign local result
                byte[] result = obj.dmsReadFile(i);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The byte array comes back whole in one writeObject call. An empty or null
                    // array is written as such.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads an int, a byte array and another int, in that order. The array sits between
            // two primitives, so each read depends on the one before it.
            case 25 : { // dmsWriteToFile(int, byte[], int);
                // Arguments for method
                int i1;
                byte[] data;
                int i2;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    i1 = in.readInt();
                    // The array is read as a single object, so its full length is known from the
                    // stream and is not taken from either int.
                    data = (byte[])in.readObject();
                    // The second int is only reachable after the whole array has been
                    // deserialized.
                    i2 = in.readInt();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // The two ints and the array are passed to dmsWriteToFile in the order they were
                // read; nothing here compares the ints with the array's length.
                obj.dmsWriteToFile(i1, data, i2);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs and an int, all primitives, through DataInput, so only IOException
            // can occur while reading.
            case 26 : { 
                // com.belnonex.iflow.server.dataobjects.IteratorElement eiGetNextBatch(long, long, int)[]
                // Arguments for method
                long l1;
                long l2;
                int i;
                
                // setup arguments for method
                try {
                    // Held as DataInput because no object is read from the stream in this case.
                    DataInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    i = in.readInt();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                IteratorElement[] result = obj.eiGetNextBatch(l1, l2, i);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The IteratorElement array result is one serialized object, and the caller
                    // reads it back with one readObject.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs and nothing else, then returns an IteratorElement array.
            case 27 : { // eiGetNextN(long, long)[]
                // Arguments for method
                long l1;
                long l2;
                
                // setup arguments for method
                try {
                    DataInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                IteratorElement[] result = obj.eiGetNextN(l1, l2);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // A null result from eiGetNextN is written and received as null.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Same arguments as case 26: two longs through DataInput, then an int.
            case 28 : { // eiGetPreviousBatch(long, long, int)[]
                // Arguments for method
                long l1;
                long l2;
                int i;
                
                // setup arguments for method
                try {
                    DataInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    i = in.readInt();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                IteratorElement[] result = obj.eiGetPreviousBatch(l1, l2, i);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // Written the same way as case 26's result, as a single IteratorElement array
                    // object.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, and a primitive long result.
            case 29 : { // getClientId()
                call.releaseInputStream(); // No input, so can be released.
                // assign local result
                long result = obj.getClientId();
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // writeLong sends the raw value, so the caller must use readLong.
                    out.writeLong(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments; returns a byte array.
            case 30 : { // byte getCorbaObjectId()[]
                call.releaseInputStream(); // No input, so can be released.
                // assign local result
                byte[] result = obj.getCorbaObjectId();
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The byte array goes out as one object, the same form case 90 reads it back
                    // in.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads one String and returns a DirSession.
            case 31 : { // com.belnonex.iflow.diradapter.intf.DirSession getDirSession(java.lang.String)
                // Arguments for method
                String s;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                DirSession result = obj.getDirSession(s);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // If the DirSession is an exported remote object, RMI's marshalling stream
                    // sends its stub; otherwise it must be serializable for writeObject to
                    // succeed.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads one String and returns a DmsSession, the same layout as case 31.
            case 32 : { // com.belnonex.iflow.dmsadapter.intf.DmsSession getDmsSession(java.lang.String)
                // Arguments for method
                String s;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                DmsSession result = obj.getDmsSession(s);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The same rule as case 31 applies: a DmsSession is written as a stub if it is
                    // exported, otherwise by value, and null is written as null.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments. This is the no-argument getNotificationAgent overload, distinct from
            // case 34.
            case 33 : { // NotificationAgent getNotificationAgent()
                call.releaseInputStream(); // No input, so can be released.
                // assign local result
                NotificationAgent result = obj.getNotificationAgent();
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The NotificationAgent is written through writeObject; if it cannot be
                    // written, MarshalException follows after the implementation has run.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads one String and calls the getNotificationAgent overload that takes it, which
            // Java selects by argument type.
            case 34 : { // getNotificationAgent(java.lang.String)
                // Arguments for method
                String s;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                NotificationAgent result = obj.getNotificationAgent(s);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // Written the same way as case 33's result.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a DbObjectTypeEnum object and then an int, and returns an ObjectIDRange.
            case 35 : { // com.belnonex.iflow.common.ObjectIDRange getObjectIDRange(com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum, int)
                // Arguments for method
                DbObjectTypeEnum dbObjectTypeEnum;
                int i;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    // The enum-typed argument is read as an object; another class here fails the
                    // cast with ClassCastException, which is not wrapped.
                    dbObjectTypeEnum = (DbObjectTypeEnum)in.readObject();
                    // The int is read after the object, matching the signature's order.
                    i = in.readInt();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                ObjectIDRange result = obj.getObjectIDRange(dbObjectTypeEnum, i);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The ObjectIDRange result is written as one object, and null is allowed.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two Strings and returns a ProcDefVersionHistoryStruct array.
            case 36 : { // com.belnonex.iflow.dbadapter.dataobjects.ProcDefVersionHistoryStruct getPlanVersionHistory(java.lang.String, java.lang.String)[]
                // Arguments for method
                String s1;
                String s2;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s1 = (String)in.readObject();
                    s2 = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                ProcDefVersionHistoryStruct[] result = obj.getPlanVersionHistory(s1, s2);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The array result is serialized in one call.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads one long. As in case 24, only IOException is caught, because no object is
            // read.
            case 37 : { // com.belnonex.iflow.server.intf.TWFProcessInstance getProcInstForSMS(long)
                // Arguments for method
                long l;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    // This is the only argument. An empty stream raises EOFException, which
                    // becomes UnmarshalException.
                    l = in.readLong();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  finally {
                    call.releaseInputStream();
                }
                // assign local result
                TWFProcessInstance result = obj.getProcInstForSMS(l);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The TWFProcessInstance is written as an object. If it is an exported remote
                    // object, its stub is sent instead.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and returns a ProcessDefinitionStruct.
            case 38 : { // com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct getProcessDefinition(long, java.lang.String)
                // Arguments for method
                long l;
                String s;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    s = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                ProcessDefinitionStruct result = obj.getProcessDefinition(l, s);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // A null ProcessDefinitionStruct result reaches the caller as null.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and then a String, and replies with a long.
            case 39 : { // getProcessInstance(long, java.lang.String)
                // Arguments for method
                long planId;
                // The names planId and instanceTitle only label the long and the String read here;
                // they are passed to getProcessInstance by position.
                String instanceTitle;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    planId = in.readLong();
                    instanceTitle = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                long result = obj.getProcessInstance(planId, instanceTitle);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The long result is written as a primitive.
                    out.writeLong(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, one String result.
            case 40 : { // java.lang.String getRemoteUserName()
                call.releaseInputStream(); // No input, so can be released.
                // assign local result
                String result = obj.getRemoteUserName();
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The String result goes out through writeObject, so null is permitted.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads one String and returns one String.
            case 41 : { // getServerOption(java.lang.String)
                // Arguments for method
                String s;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                String result = obj.getServerOption(s);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // A null result from getServerOption is written as null.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, one String result, the same pattern as case 40.
            case 42 : { // java.lang.String getUserName()
                call.releaseInputStream(); // No input, so can be released.
                // assign local result
                String result = obj.getUserName();
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // Written as an object, so the caller uses readObject.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long followed by two Strings. The two Strings must stay in this order, or
            // they reach getWorkItem swapped without any error.
            case 43 : { // getWorkItem(long, java.lang.String, java.lang.String)
                // Arguments for method
                long planId;
                String instanceTitle;
                String workItemIdString;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    planId = in.readLong();
                    instanceTitle = (String)in.readObject();
                    // Two consecutive String reads both succeed whatever their order, so the order
                    // only holds through the stub writing them in signature order.
                    workItemIdString = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                WorkItemDetailStruct result = obj.getWorkItem(planId, instanceTitle, workItemIdString);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The WorkItemDetailStruct result is serialized as one object.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a single String and returns a WorkItemDetailStruct.
            case 44 : { // com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct getWorkItemWIId(long, java.lang.String)
                // Arguments for method
                long l;
                String s;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    s = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                WorkItemDetailStruct result = obj.getWorkItemWIId(l, s);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // Written in the same way as case 43's result.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments; returns a boolean.
            case 45 : { // boolean isAlive()
                call.releaseInputStream(); // No input, so can be released.
                // assign local result
                boolean result = obj.isAlive();
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // writeBoolean pairs with readBoolean on the caller's side.
                    out.writeBoolean(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments and no return value.
            case 46 : { //  logout()
                call.releaseInputStream(); // No input, so can be released.
                // If logout throws, no normal-return stream is opened and the exception leaves
                // dispatch instead.
                obj.logout();
                // setup result stream
                try {
                    // The normal-return mark is the only reply.
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads six objects in signature order: the FilterEnum, four arrays, then the String.
            // Because every read is a readObject, a misordered stub fails at one of the casts
            // here.
            case 47 : { // long openListCompositeFilter(com.belnonex.iflow.server.dataobjects.FilterEnum, ...
                // Arguments for method
                FilterEnum filterEnum;
                SelectElement[] selectElement;
                UdaSelectElement[] udaSelectElement;
                OrderByElement[] orderByElement;
                UdaOrderByElement[] udaOrderByElement;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    // The first object must be a FilterEnum; null passes the cast unchanged.
                    filterEnum = (FilterEnum)in.readObject();
                    selectElement = (SelectElement[])in.readObject();
                    udaSelectElement = (UdaSelectElement[])in.readObject();
                    orderByElement = (OrderByElement[])in.readObject();
                    udaOrderByElement = (UdaOrderByElement[])in.readObject();
                    // The String is read last, after all four arrays have been fully deserialized.
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                long result = obj.openListCompositeFilter(filterEnum, selectElement, udaSelectElement, orderByElement, udaOrderByElement, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The long result is written as a primitive.
                    out.writeLong(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and then a String, and replies with a long, the same layout as case 39.
            case 48 : { // long openProcessInstance(long, java.lang.String)
                // Arguments for method
                long planId;
                String instanceTitle;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    planId = in.readLong();
                    instanceTitle = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                // Class-loading failures are wrapped just like I/O errors.
                throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                long result = obj.openProcessInstance(planId, instanceTitle);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The long result is written as a primitive.
                    out.writeLong(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and returns no value.
            case 49 : { //  void pdCancel(long, java.lang.String)
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // pdCancel receives both values exactly as read.
                obj.pdCancel(l, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long, a ProcessDefinitionStruct and a String, and returns a
            // ProcessDefinitionStruct.
            case 50 : { // com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct pdCommit(long, ...
                // Arguments for method
                long l;
                ProcessDefinitionStruct processDefinitionStruct;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    // The struct sits between the long and the String, so it is read second.
                    processDefinitionStruct = (ProcessDefinitionStruct)in.readObject();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                ProcessDefinitionStruct result = obj.pdCommit(l, processDefinitionStruct, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The returned struct is serialized as one object, and null is allowed.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and replies with a long.
            case 51 : { // pdCreateProcess(long, java.lang.String);
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                long result = obj.pdCreateProcess(l, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The long result is written as a primitive.
                    out.writeLong(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and replies with an int.
            case 52 : { // int pdEdit(long, java.lang.String)
                // Arguments for method
                long l;
                String username;

                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                int result = obj.pdEdit(l, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The int result is written as a primitive through writeInt.
                    out.writeInt(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and replies with a boolean.
            case 53 : { // boolean pdIsLockedForEdit(long, java.lang.String);
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e); 
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                boolean result = obj.pdIsLockedForEdit(l, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The boolean result is written as a primitive.
                    out.writeBoolean(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a TriggerDefinitionStruct object and then an int, and replies with an int.
            case 54 : { // int pdSetTriggerState(com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct, int)
                // Arguments for method
                TriggerDefinitionStruct triggerDefinitionStruct;
                int mode;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    triggerDefinitionStruct = (TriggerDefinitionStruct)in.readObject();
                    // The int named mode is read after the struct object and is passed as is;
                    // nothing here checks its range.
                    mode = in.readInt();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                int result = obj.pdSetTriggerState(triggerDefinitionStruct, mode);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The int result is written as a primitive.
                    out.writeInt(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long, a ProcessInstanceAVLElement array, two NameValueStruct arrays and a
            // String, in that order.
            case 55 : { // pdStartNewProcessWithData(long, ...
                // Arguments for method
                long l;
                ProcessInstanceAVLElement[] processInstanceAVLElement;
                NameValueStruct[] nameValueStruct1;
                NameValueStruct[] nameValueStruct2;
                String username;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    processInstanceAVLElement = (ProcessInstanceAVLElement[])in.readObject();
                    // The two NameValueStruct arrays have the same type, so swapped order cannot
                    // be caught here; the first read is always passed as the third argument.
                    nameValueStruct1 = (NameValueStruct[])in.readObject();
                    nameValueStruct2 = (NameValueStruct[])in.readObject();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                long result = obj.pdStartNewProcessWithData(l, processInstanceAVLElement, nameValueStruct1, nameValueStruct2, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The long result is written as a primitive.
                    out.writeLong(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and returns no value.
            case 56 : { // piAbort(long, java.lang.String)
                // Arguments for method
                long l;
                String username;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // piAbort runs after the input stream has been released.
                obj.piAbort(l, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs and then a String, and returns no value.
            case 57 : { // piAcceptWorkItem(long, long, java.lang.String);
                // Arguments for method
                long l1;
                long l2;
                String username;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // The two longs are passed in the order they were read.
                obj.piAcceptWorkItem(l1, l2, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long, a String and then a boolean, and returns no value.
            case 58 : { // piCancel(long, java.lang.String, boolean)
                // Arguments for method
                long l;
                String username;
                boolean b;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                    // The boolean comes after the String object on the stream.
                    b = in.readBoolean();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                obj.piCancel(l, username, b);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and returns no value.
            case 59 : { // piCancelEditForEnactment(long, java.lang.String)
                // Arguments for method
                long l;
                String username;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // piCancelEditForEnactment receives both values as read.
                obj.piCancelEditForEnactment(l, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads the long, then the ProcessEditStruct, then the String, and returns a
            // ProcessInstanceStruct.
            case 60 : { // piCommit(long, com.belnonex.iflow.common.ProcessEditStruct, java.lang.String)
                // Arguments for method
                long l;
                ProcessEditStruct processEditStruct;
                String username;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    // The struct is read second here, while case 61 reads it last; each case
                    // follows its own signature.
                    processEditStruct = (ProcessEditStruct) in.readObject();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                ProcessInstanceStruct result = obj.piCommit(l, processEditStruct, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads the long, then the String, then the ProcessEditStruct, which is the reverse
            // object order of case 60.
            case 61 : { // piCommitEditForEnactment(long, java.lang.String, com.belnonex.iflow.common.ProcessEditStruct)
                // Arguments for method
                long l;
                String username;
                ProcessEditStruct processEditStruct;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                    // Read last, because this signature puts ProcessEditStruct after the String.
                    processEditStruct = (ProcessEditStruct)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                ProcessInstanceStruct result = obj.piCommitEditForEnactment(l, username, processEditStruct);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The ProcessInstanceStruct result is serialized as one object.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs and a String and returns no value.
            case 62 : { // piDeclineWorkItem(long, long, java.lang.String)
                // Arguments for method
                long l1;
                long l2;
                String username;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Both longs and the String are passed as read.
                obj.piDeclineWorkItem(l1, l2, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads three longs and then a String, and returns no value.
            case 63 : { // piDeleteActivityTimer(long, long, long, java.lang.String)
                // Arguments for method
                long l1;
                long l2;
                long l3;
                String username;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    l3 = in.readLong();
                    // The String is read only after all three longs.
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                obj.piDeleteActivityTimer(l1, l2, l3, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs and a String and returns no value.
            case 64 : { // piDeleteProcessTimer(long, long, java.lang.String)
                // Arguments for method
                long l1;
                long l2;
                String username;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // piDeleteProcessTimer receives the values in the order they were read.
                obj.piDeleteProcessTimer(l1, l2, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Same arguments as case 64: two longs and a String.
            case 65 : { // piDeleteProcessTimerInstance(long, long, java.lang.String)
                // Arguments for method
                long l1;
                long l2;
                String username;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Exceptions from piDeleteProcessTimerInstance propagate from dispatch without a
                // normal-return stream.
                obj.piDeleteProcessTimerInstance(l1, l2, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long, a String and a boolean, and replies with an int.
            case 66 : { // piEdit(long, java.lang.String, boolean)
                // Arguments for method
                long l;
                String username;
                boolean partialDataFlag;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                    // The boolean named partialDataFlag is the last primitive on the stream.
                    partialDataFlag = in.readBoolean();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                int result = obj.piEdit(l, username, partialDataFlag);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The int result is written as a primitive.
                    out.writeInt(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and replies with an int.
            case 67 : { // piEditForEnactment(long, java.lang.String)
                // Arguments for method
                long l;
                String username;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                int result = obj.piEditForEnactment(l, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The int result is written as a primitive.
                    out.writeInt(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs and a String and returns a TimerStatusAtt array.
            case 68 : { // com.belnonex.iflow.server.dataobjects.TimerStatusAtt piGetActivityTimers(long, long, java.lang.String)[]
                // Arguments for method
                long l1;
                long l2;
                String username;
                
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                TimerStatusAtt[] result = obj.piGetActivityTimers(l1, l2, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The array result is serialized in one call.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and returns a ProcessInstanceStruct.
            case 69 : { // com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct piGetAllDetails(long, java.lang.String)
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                ProcessInstanceStruct result = obj.piGetAllDetails(l, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // A null struct result is written as null.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and returns a NameValueStruct array.
            case 70 : { // piGetAttachments(long, java.lang.String)
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                NameValueStruct[] result = obj.piGetAttachments(l, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The array result is serialized in one call.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and replies with a primitive long.
            case 71 : { // piGetHistory(long, java.lang.String)
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                long result = obj.piGetHistory(l, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The long result is written with writeLong, not as an object.
                    out.writeLong(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and returns a HistoryStruct array.
            case 72 : { // com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct piGetOutStandingEvents(long, java.lang.String)[]
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                HistoryStruct[] result = obj.piGetOutStandingEvents(l, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The array result is serialized in one call.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and returns a TimerStatusAtt array.
            case 73 : { // com.belnonex.iflow.server.dataobjects.TimerStatusAtt piGetProcessTimers(long, java.lang.String)[]
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                TimerStatusAtt[] result = obj.piGetProcessTimers(l, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The array result is serialized in one call.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and replies with a boolean.
            case 74 : { // piIsLockedForEdit(long, java.lang.String)
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                boolean result = obj.piIsLockedForEdit(l, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The boolean result is written as a primitive.
                    out.writeBoolean(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads three longs, a String and then a fourth long, and returns no value.
            case 75 : { // piMakeChoice(long, long, long, java.lang.String, long)
                // Arguments for method
                long l1;
                long l2;
                long l3;
                String username;
                long l4;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    l3 = in.readLong();
                    username = (String)in.readObject();
                    // This long follows the String object, so it can only be read after that
                    // object has been fully consumed.
                    l4 = in.readLong();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e); 
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // All five values are passed in the order they were read.
                obj.piMakeChoice(l1, l2, l3, username, l4);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs and a String and returns no value.
            case 76 : { // piMarkWorkItemRead(long, long, java.lang.String)
                // Arguments for method
                long l1;
                long l2;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e); 
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // piMarkWorkItemRead receives the values as read.
                obj.piMarkWorkItemRead(l1, l2, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs and then two Strings. Both Strings are read with the same call, so
            // their order depends entirely on the stub.
            case 77 : { // piReassign(long, long, java.lang.String, java.lang.String)
                // Arguments for method
                long l1;
                long l2;
                String username;
                String uid2;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    username = (String)in.readObject();
                    // The second String, named uid2, is the last argument on the stream.
                    uid2 = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);  
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                obj.piReassign(l1, l2, username, uid2);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs, a String and a trailing long, and returns no value.
            case 78 : { // piRecodWorkTime(long, long, java.lang.String, long)
                // Arguments for method
                long l1;
                long l2;
                String username;
                long l3;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    username = (String)in.readObject();
                    // The trailing long is read after the String object.
                    l3 = in.readLong();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e); 
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                obj.piRecodWorkTime(l1, l2, username, l3);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and returns no value.
            case 79 : { // piResume(long, java.lang.String)
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // piResume runs after the input stream has been released.
                obj.piResume(l, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs and a String and returns no value.
            case 80 : { // piResumeWorkItem(long, long, java.lang.String)
                // Arguments for method
                long l1;
                long l2;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e); 
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Both longs and the String are passed as read.
                obj.piResumeWorkItem(l1, l2, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs, an int and then a String, and returns no value.
            case 81 : { // piSetWorkItemPriority(long, long, int, java.lang.String)
                // Arguments for method
                long l1;
                long l2;
                int i;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    // The int sits between the longs and the String; nothing here checks its
                    // range.
                    i = in.readInt();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);  
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                obj.piSetWorkItemPriority(l1, l2, i, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and returns no value.
            case 82 : { // piStart(long, java.lang.String)
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // piStart runs after the input stream has been released.
                obj.piStart(l, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs, a String, a Properties object and another String, and returns no
            // value.
            case 83 : { // piSubProcessCompleted(long, long, java.lang.String, java.util.Properties, java.lang.String)
                // Arguments for method
                long l1;
                long l2;
                String username;
                Properties properties;
                String s;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    username = (String)in.readObject();
                    // The Properties object arrives by value through readObject. A null is passed
                    // on as null, and any other class fails the cast.
                    properties = (Properties)in.readObject();
                    s = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e); 
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                obj.piSubProcessCompleted(l1, l2, username, properties, s);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads three longs, a MapElement array and a String, and replies with a long.
            case 84 : { // piSubProcessWorkItem(long, ...
                // Arguments for method
                long l1;
                long l2;
                long l3;
                MapElement[] mapElement;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    l3 = in.readLong();
                    // The array is read as one object after the three longs.
                    mapElement = (MapElement[])in.readObject();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e); 
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                long result = obj.piSubProcessWorkItem(l1, l2, l3, mapElement, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The long result is written as a primitive.
                    out.writeLong(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and a String and returns no value.
            case 85 : { // piSuspend(long, java.lang.String);
                // Arguments for method
                long l;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // piSuspend runs after the input stream has been released.
                obj.piSuspend(l, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads two longs and a String and returns no value.
            case 86 : { // piSuspendWorkItem(long, long, java.lang.String)
                // Arguments for method
                long l1;
                long l2;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    l1 = in.readLong();
                    l2 = in.readLong();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e); 
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Both longs and the String are passed as read.
                obj.piSuspendWorkItem(l1, l2, username);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads one String and returns a TriggerResult.
            case 87 : { // com.belnonex.iflow.model.workflow.TriggerResult processTriggerEvent(java.lang.String);
                // Arguments for method
                String s;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    s = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                TriggerResult result = obj.processTriggerEvent(s);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The TriggerResult is serialized as one object, and null is allowed.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a single IteratorElement array and replies with a long.
            case 88 : { // long pushWINotification(com.belnonex.iflow.server.dataobjects.IteratorElement[]);
                // Arguments for method
                IteratorElement[] iteratorElement;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    // The whole array is one object, so an empty array and a null array both
                    // arrive as they were sent.
                    iteratorElement = (IteratorElement[])in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                long result = obj.pushWINotification(iteratorElement);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The long result is written as a primitive.
                    out.writeLong(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments and no return value.
            case 89 : { // releaseResources()
                call.releaseInputStream(); // No input, so can be released.
                // If releaseResources throws, the exception leaves dispatch and no normal-return
                // stream is opened.
                obj.releaseResources();
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads one byte array and returns no value.
            case 90 : { // setCorbaObjectId(byte[])
                // Arguments for method
                byte[] objectId;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    // The byte array is read as one object. A null array reaches setCorbaObjectId
                    // as null.
                    objectId = (byte[])in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // The array is passed exactly as deserialized.
                obj.setCorbaObjectId(objectId);
                // setup result stream
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a single boolean through DataInput, so only IOException is caught, and replies
            // with an int.
            case 91 : {  // int setPulse(boolean)
                // Arguments for method
                boolean pulse;
                // setup arguments for method
                try {
                    // Held as DataInput because the only read is a primitive boolean.
                    DataInput in = call.getInputStream();
                    pulse = in.readBoolean();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                int result = obj.setPulse(pulse);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The int result is written as a primitive.
                    out.writeInt(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a ProcessDefinitionStruct and a String and returns a String, the same argument
            // layout as case 0.
            case 92 : {
                // java.lang.String validateProcessDefinition(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String);
                // Arguments for method
                ProcessDefinitionStruct pIDefinitionStruct;
                String username;
                // setup arguments for method
                try {
                    ObjectInput in = call.getInputStream();
                    // The struct is read first, exactly as in checkAccessPermission and
                    // createProcessDefinition.
                    pIDefinitionStruct = (ProcessDefinitionStruct)in.readObject();
                    username = (String)in.readObject();
                } catch (java.io.IOException e) { 
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }  catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // assign local result
                String result = obj.validateProcessDefinition(pIDefinitionStruct, username);
                // setup result stream
                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The String result is written as an object, so null is a valid reply.
                    out.writeObject(result);
                } catch (java.io.IOException e) { 
                    throw new MarshalException("error marshalling return", e);
                }
                break;

            }
            // Reached only by a non-negative methodNumber above 92 that passed the interface
            // check, because the hash chain only ever assigns 0 to 92.
            default :
                // Nothing has been read or invoked at this point, so the error leaves the
                // implementation untouched.
                throw new UnmarshalException("invalid method number");
        }
    }
    
    /**
     * Returns an array of <code>Operation</code> objects reflecting the
     * operations this skeleton dispatches to the remote object.
     * 
     * @return array of operation objects
     */
    public Operation[] getOperations() {
        // Returns a copy so callers cannot replace entries in the shared static table whose order
        // matches dispatch's numbering. The copy is shallow, so the Operation objects themselves
        // are shared.
        return (Operation[]) operations.clone();
    } 
}
