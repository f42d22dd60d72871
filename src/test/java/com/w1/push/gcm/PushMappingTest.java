/*
 * Checks how the app keeps the phone's mappings at the push server, which PushServer plays by
 * recording every query. Each test pairs a device first and stops the server afterwards. The first
 * test expects a GCM reg_mapping when the host page starts, then a Baidu rm_mapping on refresh.
 * The second collects the link listener's error codes: 2 after the android removal, and 1 once the
 * server is unreachable.
 */
package com.w1.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.meltazo.Listener.RDTListener;
import cn.meltazo.w1.HostPageActivity;
import cn.meltazo.w1.R;
import cn.meltazo.w1.moudle.RDTConnectUtil;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.view.RefreshableView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.AppTest;
import testsupport.PushServer;

/** Job 24: the phone's mappings at the push server (reg_mapping / rm_mapping). */
public class PushMappingTest extends AppTest {
	private PushServer server;

	@Before
	public void startServer() throws Exception {
		server = new PushServer();
		pairedDevice();
	}

	@After
	public void stopServer() {
		server.close();
	}

	@Test
	public void hostPageMapsGcmThenNextStatusDropsBaiduMapping() {
		// The host page may ask the device for its status, and this canned reply lets it get an
		// answer.
		device.reply("at+status=?", "status:0,0,0");
		CGF.setSaveData("channel_id", "33445566778899001122");
		CGF.Baidu_SaveRegIdFlag("1");
		CGF.setSaveData("registration_id", "APA91reg");
		HostPageActivity host = start(HostPageActivity.class);
		// Both parts must appear in one query, or AppTest.waitUntil fails the test after 10 s.
		String query = server.await("cmd=reg_mapping", "os=android");
		assertTrue(query, query.contains("uid=" + UID) && query.contains("token=APA91reg")
				&& query.contains("udid=" + DatabaseManager.uid_Produce(host)));
		waitUntil("the GCM mapping flag", () -> CGF.GetRegIdFlag().equals("1"));

		// Only the Baidu flag should clear on refresh; the GCM flag checked below must stay "1".
		host.onRefresh((RefreshableView) host.findViewById(R.id.refresh_root));
		assertTrue(server.await("cmd=rm_mapping", "os=baidu").contains("uid=" + UID));
		waitUntil("the Baidu mapping flag to clear", () -> CGF.Baidu_GetRegIdFlag().isEmpty());
		assertEquals("1", CGF.GetRegIdFlag());
	}

	@Test
	public void baiduKeptWithoutGcmRemovalReportsTwoUnreachableServerOne() {
		List<Integer> errors = new CopyOnWriteArrayList<>();
		RDTConnectUtil.setAcceptDataListener(new RDTListener() {
			public void accept(String data) {
			}

			public void error(int code) {
				errors.add(code);
			}
		});
		CGF.Baidu_SaveRegIdFlag("1");
		CGF.Rm_BauDu_Mapping();
		CGF.SaveRegIdFlag("1");
		CGF.UnBind();
		server.await("cmd=rm_mapping", "os=android");
		waitUntil("the removal to be reported", () -> errors.contains(2) && CGF.GetRegIdFlag().isEmpty());
		// By this point exactly one query has reached the server.
		assertEquals(1, server.queries().size());

		// Stopping the server makes it unreachable, so the Baidu unbind must report code 1 and
		// leave its flag at "1".
		server.close();
		CGF.Baidu_UnBind();
		waitUntil("the unreachable server to be reported", () -> errors.contains(1));
		assertEquals("1", CGF.Baidu_GetRegIdFlag());
	}
}
