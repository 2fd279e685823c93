-- Store of the workflow server, created by JdbcDbAdapter on first connect.
-- Columns follow the fields of the dbadapter.dataobjects structs; times are milliseconds.

CREATE TABLE version (product VARCHAR(32), build VARCHAR(32));
INSERT INTO version VALUES ('6.2', '1');

-- next free id per DbObjectTypeEnum code
CREATE TABLE IdCounter (objectType INT PRIMARY KEY, nextId BIGINT NOT NULL);
INSERT INTO IdCounter SELECT X, 1 FROM SYSTEM_RANGE(0, 21);

CREATE TABLE ProcessType (processTypeId BIGINT PRIMARY KEY, hasInitScript BOOLEAN, hasCommitScript BOOLEAN,
  hasProcessOwnerScript BOOLEAN, name VARCHAR(255), description VARCHAR(1024), graphicsAttribute BLOB);
INSERT INTO ProcessType VALUES (0, TRUE, TRUE, TRUE, 'Process', 'Process', NULL);

CREATE TABLE ActivityType (activityTypeId BIGINT PRIMARY KEY, hasBodyScript BOOLEAN, hasWorkAssignmentScript BOOLEAN,
  hasEpilogueScript BOOLEAN, name VARCHAR(255), description VARCHAR(1024), graphicsAttribute BLOB);
INSERT INTO ActivityType VALUES
  (0, TRUE, FALSE, TRUE, 'StartNode', 'Start', NULL),
  (1, TRUE, FALSE, TRUE, 'ExitNode', 'Exit', NULL),
  (2, TRUE, TRUE, TRUE, 'ActivityNode', 'Activity', NULL),
  (3, TRUE, TRUE, TRUE, 'SplitActivityNode', 'Split activity', NULL),
  (4, TRUE, FALSE, TRUE, 'AndJoinNode', 'And join', NULL),
  (5, TRUE, FALSE, TRUE, 'ConditionSplitNode', 'Condition split', NULL),
  (6, TRUE, FALSE, TRUE, 'AndSplitNode', 'And split', NULL),
  (7, TRUE, FALSE, TRUE, 'SubProcessNode', 'Sub process', NULL),
  (8, TRUE, FALSE, TRUE, 'DelayNode', 'Delay', NULL),
  (9, TRUE, FALSE, TRUE, 'ChainedProcessNode', 'Chained process', NULL),
  (10, TRUE, TRUE, TRUE, 'VotingActivityNode', 'Voting activity', NULL),
  (11, TRUE, FALSE, TRUE, 'RemoteSubProcessNode', 'Remote sub process', NULL);

CREATE TABLE ArrowType (arrowTypeId BIGINT PRIMARY KEY, hasViewerScript BOOLEAN, hasServerScript BOOLEAN,
  isTimer BOOLEAN, name VARCHAR(255), description VARCHAR(1024), graphicsAttribute BLOB);
INSERT INTO ArrowType VALUES (0, TRUE, TRUE, FALSE, 'Arrow', 'Arrow', NULL),
  (1, TRUE, TRUE, TRUE, 'TimerArrow', 'Timer arrow', NULL);

CREATE TABLE TimerType (timerTypeId BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(1024));
INSERT INTO TimerType VALUES (0, 'ServerTimer', 'Server timer'), (1, 'ProcessTimer', 'Process timer'),
  (2, 'ActivityTimer', 'Activity timer');

-- definitions
CREATE TABLE ProcessDefinition (processDefinitionId BIGINT PRIMARY KEY, processTypeId BIGINT, label VARCHAR(1024),
  initScript CLOB, commitScript CLOB, processOwnerScript CLOB, owner VARCHAR(1024), title VARCHAR(4000),
  description CLOB, processOwnerRole VARCHAR(4000), templateIdentifier VARCHAR(4000), formPath BLOB, state INT,
  majorVersion INT, minorVersion INT, parentVersion VARCHAR(255), versionComment CLOB, creationTime BIGINT,
  organization VARCHAR(4000), initJavaActionSet CLOB, commitJavaActionSet CLOB, processOwnerJavaActionSet CLOB,
  sequenceId INT, flags BIGINT);
CREATE INDEX ProcessDefinitionLabel ON ProcessDefinition (label);

CREATE TABLE ProcessDefinitionVersion (label VARCHAR(1024) PRIMARY KEY, publishedProcessDefinitionId BIGINT,
  latestMajorVersion INT, latestMinorVersion INT, latestProcessDefinitionId BIGINT);

CREATE TABLE ActivityDefinition (activityDefinitionId BIGINT PRIMARY KEY, processDefinitionId BIGINT, activityTypeId BIGINT,
  subProcessDefinitionId BIGINT, subProcessDefinitionURI VARCHAR(4000), subProcessDefinitionName VARCHAR(4000),
  label VARCHAR(1024), graphicDescription BLOB, role VARCHAR(4000), roleScript CLOB, bodyScript CLOB, epilogueScript CLOB,
  workAssignmentScript CLOB, customNodeType VARCHAR(1024), posX SMALLINT, posY SMALLINT, formPath BLOB, privateData BLOB,
  description CLOB, roleJavaActionSet CLOB, bodyJavaActionSet CLOB, epilogueJavaActionSet CLOB,
  workAssignmentJavaActionSet CLOB, flags BIGINT, position INT);
CREATE INDEX ActivityDefinitionPD ON ActivityDefinition (processDefinitionId);

CREATE TABLE ArrowDefinition (arrowDefinitionId BIGINT PRIMARY KEY, arrowTypeId BIGINT, processDefinitionId BIGINT,
  label VARCHAR(1024), graphicDescription BLOB, viewerScript CLOB, serverScript CLOB, timerSpec VARCHAR(4000),
  description CLOB, srcActivityDefinitionId BIGINT, targetActivityDefinitionId BIGINT, event VARCHAR(4000),
  posX1 SMALLINT, posY1 SMALLINT, posX2 SMALLINT, posY2 SMALLINT, position INT);
CREATE INDEX ArrowDefinitionPD ON ArrowDefinition (processDefinitionId);

CREATE TABLE ProcessTimer (timerDefinitionId BIGINT PRIMARY KEY, processDefinitionId BIGINT, label VARCHAR(1024),
  description CLOB, timerData CLOB, position INT);
CREATE TABLE ActivityTimer (timerDefinitionId BIGINT PRIMARY KEY, activityDefinitionId BIGINT, processDefinitionId BIGINT,
  label VARCHAR(1024), description CLOB, timerData CLOB, isDueDate BOOLEAN, position INT);
CREATE TABLE ServerTimer (timerDefinitionId BIGINT PRIMARY KEY, serverId BIGINT, label VARCHAR(1024),
  description CLOB, timerData CLOB);

-- ownerActivityDefinitionId is -1 for a trigger of the process itself
CREATE TABLE TriggerDefinition (id BIGINT PRIMARY KEY, typeId INT, processDefinitionId BIGINT, activityDefinitionId BIGINT,
  state INT, label VARCHAR(1024), description CLOB, conditions CLOB, actions CLOB, hint CLOB,
  ownerActivityDefinitionId BIGINT, position INT);

-- data set definition of a process (ownerType 8) or an activity (ownerType 5)
CREATE TABLE DataSetDefinition (ownerType INT, ownerId BIGINT, definitionId BIGINT, processDefinitionId BIGINT, position INT,
  name VARCHAR(1024), type INT, "VALUE" CLOB, cubeNames VARCHAR(4000), aggregates VARCHAR(4000),
  isDimension BOOLEAN, isMeasure BOOLEAN);
CREATE INDEX DataSetDefinitionPD ON DataSetDefinition (processDefinitionId);

-- custom fields of a definition (8), instance (9) or activity instance (6)
CREATE TABLE CustomField (ownerType INT, ownerId BIGINT, processId BIGINT, position INT, name VARCHAR(1024),
  "VALUE" CLOB, type INT);
CREATE INDEX CustomFieldOwner ON CustomField (ownerType, ownerId);
CREATE INDEX CustomFieldProcess ON CustomField (ownerType, processId);

-- instances
CREATE TABLE ProcessInstance (processInstanceId BIGINT PRIMARY KEY, processDefinitionId BIGINT, parentId BIGINT,
  parentProcessURI VARCHAR(4000), state INT, initiator VARCHAR(1024), priority INT, createdTime BIGINT,
  closedTime BIGINT, label VARCHAR(1024), title VARCHAR(4000), description CLOB, attachments BLOB, owners CLOB,
  sequenceId INT, typeId BIGINT, flags BIGINT);
CREATE INDEX ProcessInstancePD ON ProcessInstance (processDefinitionId);

CREATE TABLE ProcessInstanceOwner (processInstanceId BIGINT, owner VARCHAR(1024));
CREATE INDEX ProcessInstanceOwnerPI ON ProcessInstanceOwner (processInstanceId);

CREATE TABLE ProcessDataSet (processInstanceId BIGINT PRIMARY KEY, "VALUE" BLOB);

CREATE TABLE ActivityDataSet (activityInstanceId BIGINT PRIMARY KEY, processInstanceId BIGINT, "VALUE" BLOB);
CREATE INDEX ActivityDataSetPI ON ActivityDataSet (processInstanceId);

-- searchable user defined attributes of an instance
CREATE TABLE ProcessInstanceUda (processInstanceId BIGINT, udaName VARCHAR(1024), udaType INT, udaIntValue INT,
  udaLongValue BIGINT, udaStringValue VARCHAR(4000), udaFloatValue REAL, udaDoubleValue DOUBLE PRECISION,
  udaBooleanValue BOOLEAN);
CREATE INDEX ProcessInstanceUdaPI ON ProcessInstanceUda (processInstanceId);

CREATE TABLE ActivityInstance (activityInstanceId BIGINT PRIMARY KEY, processInstanceId BIGINT, activityDefinitionId BIGINT,
  state INT, attachments BLOB, privateData BLOB, subProcessInstanceId BIGINT, subProcessInstanceURI VARCHAR(4000),
  activityLabel VARCHAR(1024), typeId BIGINT, flags BIGINT, dueDateExpirationTime BIGINT);
CREATE INDEX ActivityInstancePI ON ActivityInstance (processInstanceId);

CREATE TABLE ArrowInstance (arrowInstanceId BIGINT PRIMARY KEY, processInstanceId BIGINT, arrowDefinitionId BIGINT,
  state INT, srcActivityInstanceId BIGINT, targetActivityInstanceId BIGINT, label VARCHAR(1024), typeId BIGINT);
CREATE INDEX ArrowInstancePI ON ArrowInstance (processInstanceId);

CREATE TABLE WorkItem (workItemId BIGINT PRIMARY KEY, activityInstanceId BIGINT, responsible VARCHAR(1024), state INT,
  createdTime BIGINT, priority INT, label VARCHAR(1024), processInstanceId BIGINT, processInstanceLabel VARCHAR(1024),
  processDefinitionLabel VARCHAR(1024), templateIdentifier VARCHAR(4000), processInstanceTitle VARCHAR(4000),
  choice VARCHAR(4000));
CREATE INDEX WorkItemAI ON WorkItem (activityInstanceId);
CREATE INDEX WorkItemPI ON WorkItem (processInstanceId);

CREATE TABLE History (historyId BIGINT PRIMARY KEY, eventType VARCHAR(1024), eventCode INT, eventData BLOB,
  createdTime BIGINT, responsible VARCHAR(1024), isHandled INT, producerType INT, producerId BIGINT,
  consumerType INT, consumerId BIGINT, processInstanceId BIGINT, serverName VARCHAR(1024));
CREATE INDEX HistoryPI ON History (processInstanceId);

CREATE TABLE TimerInstance (timerInstanceId BIGINT PRIMARY KEY, timerDefinitionId BIGINT, realTimeInMillis BIGINT,
  deltaTimeInMillis BIGINT, timerTypeId BIGINT, eventType VARCHAR(1024), eventCode INT, eventData BLOB,
  createdTime BIGINT, responsible VARCHAR(1024), isHandled INT, producerType INT, producerId BIGINT,
  consumerType INT, consumerId BIGINT, processInstanceId BIGINT, serverName VARCHAR(1024));
CREATE INDEX TimerInstancePI ON TimerInstance (processInstanceId);

-- users and archives
CREATE TABLE UserProfile (userProfileId VARCHAR(1024), fieldName VARCHAR(1024), "VALUE" CLOB,
  PRIMARY KEY (userProfileId, fieldName));

CREATE TABLE ArchivedProcessDefinition (id BIGINT PRIMARY KEY, label VARCHAR(1024), xmlString CLOB);
CREATE TABLE ArchivedProcessInstance (id BIGINT PRIMARY KEY, label VARCHAR(1024), processDefinitionId BIGINT,
  timeCreated BIGINT, timeCompleted BIGINT, xmlString CLOB);

-- list views: column names are the ListFieldsEnum names
CREATE VIEW ProcessDefinitionListView AS SELECT processDefinitionId, state processDefinitionState,
  label processDefinitionLabel, templateIdentifier processDefinitionIdentifier, owner processDefinitionOwner,
  majorVersion processDefinitionMajorVersion, minorVersion processDefinitionMinorVersion
  FROM ProcessDefinition;

CREATE VIEW ProcessInstanceListView AS SELECT pi.processInstanceId processInstanceId, pi.state processInstanceState,
  pi.initiator processInstanceInitiator, pi.priority processInstancePriority, pi.createdTime processInstanceCreatedTime,
  pi.closedTime processInstanceClosedTime, pi.label processInstanceLabel, pi.title processInstanceTitle,
  pi.parentId processInstanceParentId, o.owner processInstanceOwner, pd.processDefinitionId processDefinitionId,
  pd.state processDefinitionState, pd.label processDefinitionLabel, pd.templateIdentifier processDefinitionIdentifier,
  pd.owner processDefinitionOwner, pd.majorVersion processDefinitionMajorVersion,
  pd.minorVersion processDefinitionMinorVersion
  FROM ProcessInstance pi LEFT JOIN ProcessDefinition pd ON pd.processDefinitionId = pi.processDefinitionId
  LEFT JOIN ProcessInstanceOwner o ON o.processInstanceId = pi.processInstanceId;

CREATE VIEW ProcessInstanceUdaListView AS SELECT v.*, u.udaName udaName, u.udaType udaType, u.udaIntValue udaIntValue,
  u.udaLongValue udaLongValue, u.udaStringValue udaStringValue, u.udaFloatValue udaFloatValue,
  u.udaDoubleValue udaDoubleValue, u.udaBooleanValue udaBooleanValue
  FROM ProcessInstanceListView v JOIN ProcessInstanceUda u ON u.processInstanceId = v.processInstanceId;

CREATE VIEW WorkItemListView AS SELECT wi.workItemId workItemId, wi.responsible workItemResponsible,
  wi.state workItemState, wi.createdTime workItemCreatedTime, wi.priority workItemPriority, wi.label workItemLabel,
  wi.activityInstanceId workItemActivityInstanceId, ai.dueDateExpirationTime activityDueDate,
  wi.processInstanceId processInstanceId, pi.state processInstanceState, pi.initiator processInstanceInitiator,
  pi.priority processInstancePriority, pi.createdTime processInstanceCreatedTime,
  pi.closedTime processInstanceClosedTime, pi.label processInstanceLabel, pi.title processInstanceTitle,
  pi.parentId processInstanceParentId, pd.processDefinitionId processDefinitionId,
  pd.state processDefinitionState, pd.label processDefinitionLabel, pd.templateIdentifier processDefinitionIdentifier,
  pd.owner processDefinitionOwner, pd.majorVersion processDefinitionMajorVersion,
  pd.minorVersion processDefinitionMinorVersion
  FROM WorkItem wi LEFT JOIN ActivityInstance ai ON ai.activityInstanceId = wi.activityInstanceId
  LEFT JOIN ProcessInstance pi ON pi.processInstanceId = wi.processInstanceId
  LEFT JOIN ProcessDefinition pd ON pd.processDefinitionId = pi.processDefinitionId;

CREATE VIEW WorkItemUdaListView AS SELECT v.*, u.udaName udaName, u.udaType udaType, u.udaIntValue udaIntValue,
  u.udaLongValue udaLongValue, u.udaStringValue udaStringValue, u.udaFloatValue udaFloatValue,
  u.udaDoubleValue udaDoubleValue, u.udaBooleanValue udaBooleanValue
  FROM WorkItemListView v JOIN ProcessInstanceUda u ON u.processInstanceId = v.processInstanceId;
