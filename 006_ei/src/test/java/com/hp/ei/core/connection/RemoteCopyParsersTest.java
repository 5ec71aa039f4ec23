package com.hp.ei.core.connection;

import static com.hp.ei.core.connection.CliOutput.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.ei.data.common.RcGroupInfoObject;
import com.hp.ei.data.common.StorageSystemDateObject;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.Test;

/**
 * Remote-copy groups: showdate and showrcopy groups.
 */
public class RemoteCopyParsersTest {

	@Test
	public void showdateGivesTheNodeDate() {
		List<?> parsed = new StorageSystemDateParser().getParsedResponse(lines("""
Node Date
0    2024-05-01 10:00:00 UTC (UTC)
1    2024-05-01 10:00:01 UTC (UTC)
"""), null);
		assertEquals(LocalDateTime.of(2024, 5, 1, 10, 0), ((StorageSystemDateObject) parsed.get(0)).getDateTime());
	}

	@Test
	public void showrcopyGroupsGivesStatusModeAndLastSyncOfStoppedGroups() {
		List<?> parsed = new RcGroupsInfoParser().getParsedResponse(lines("""
Remote Copy System Information
Status: Started, Normal

Group Information

Name         Target     Status   Role       Mode     Options
rcg1         target1    Stopped  Primary    Periodic Period 5m
  LocalVV        ID  RemoteVV       ID  SyncStatus    LastSyncTime
  vol1           42  vol1.r         52  Synced        2024-05-01 09:00:00 UTC

Name         Target     Status   Role       Mode     Options
rcg2         target1    Started  Primary    Sync
  LocalVV        ID  RemoteVV       ID  SyncStatus    LastSyncTime
  vol2           43  vol2.r         53  Synced        NA
"""), null);
		assertEquals(2, parsed.size());
		RcGroupInfoObject stopped = (RcGroupInfoObject) parsed.get(0);
		assertEquals("rcg1", stopped.getName());
		assertEquals("Stopped", stopped.getStatus());
		assertEquals("Periodic", stopped.getMode());
		assertEquals(LocalDateTime.of(2024, 5, 1, 9, 0), stopped.getLastSyncTime());
		RcGroupInfoObject started = (RcGroupInfoObject) parsed.get(1);
		assertEquals("rcg2", started.getName());
		assertEquals("Started", started.getStatus());
		assertEquals("Sync", started.getMode());
		assertNull(started.getLastSyncTime());
	}
}
