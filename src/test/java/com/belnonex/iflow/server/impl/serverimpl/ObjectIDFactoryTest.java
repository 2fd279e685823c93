/*
 * Checks how ObjectIDFactory hands out ids from an H2 database. All object kinds share one
 * ascending counter, and a second factory on the same database starts past the first one's block.
 * A range request reserves a fresh block, and its end is where the first factory continues once
 * its own block is used up.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.iflow.common.ObjectIDRange;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.jdbcimpl.JdbcDbConnectionTest;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;

import org.junit.jupiter.api.Test;

class ObjectIDFactoryTest
{
    @Test
    void idsStayUniqueAcrossFactoriesAndRanges() throws Exception
    {
        ServerEnvServices.dbAdapter = JdbcDbConnectionTest.h2("idtest");
        try {
            ServerEnvServices svcs = new ServerEnvServices();
            svcs.dbObjectIDFactory = new ObjectIDFactory(svcs);
            ObjectIDFactory factory = svcs.getObjectIDFactory();
            long first = factory.getDBObjectID(DbObjectTypeEnum.ProcessDefinition);
            assertEquals(first + 1, factory.getDBObjectID(DbObjectTypeEnum.ProcessDefinition));
            // every kind draws from one counter, as the client draws all its ids from one range
            assertEquals(first + 2, factory.getDBObjectID(DbObjectTypeEnum.ActivityDefinition));
            assertEquals(first + 3, factory.getDBObjectID(DbObjectTypeEnum.ActivityInstance));

            // a second factory (a restarted server) starts after the block the first one holds
            long next = new ObjectIDFactory(svcs).getDBObjectID(DbObjectTypeEnum.ProcessDefinition);
            ObjectIDRange range = factory.getObjectIDRange(DbObjectTypeEnum.ProcessDefinition, 3);
            assertEquals(next + 100, range.idRangeStart);
            assertEquals(3, range.numLeft());
            // The first factory has drawn four ids, and the loop, i from 4 to 99, draws 96 more,
            // 100 in all. With blocks of 100, as the next + 100 start shows, the following call
            // opens a new block that starts at the range's end.
            for (int i = 4; i < 100; i++) factory.getDBObjectID(DbObjectTypeEnum.ProcessDefinition);
            assertEquals(range.idRangeEnd, factory.getDBObjectID(DbObjectTypeEnum.ProcessDefinition));
        } finally {
            // dbAdapter is static, so the connection is closed in finally whatever the outcome.
            ServerEnvServices.dbAdapter.disconnect();
        }
    }
}
