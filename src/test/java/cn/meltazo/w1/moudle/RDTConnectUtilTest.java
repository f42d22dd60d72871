/*
 * Checks the RDT link against a simulated device: replies framed by CRLF across reads, read
 * timeouts that keep the link, and teardown when the peer closes. Before each test a listener is
 * registered that collects replies and error codes and records which thread delivered each reply.
 * Tests send commands with getSend, script or push bytes from the device peer, and poll with
 * waitUntil, since reading happens on a background thread.
 */
package cn.meltazo.w1.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.meltazo.Listener.RDTListener;
import cn.meltazo.w1.entity.W1Device;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;

import testsupport.AppTest;

/** The RDT link's rules: replies framed by CRLF across reads, timeouts kept, a closed peer torn down. */
public class RDTConnectUtilTest extends AppTest {
	/**
	 * Copy-on-write lists, because the reader thread appends while the test thread polls their
	 * sizes.
	 */
	private final List<String> replies = new CopyOnWriteArrayList<>();
	private final List<Integer> errors = new CopyOnWriteArrayList<>();
	/**
	 * Volatile so the test thread sees the thread that last delivered a reply.
	 */
	private volatile Thread reader;

	@Before
	public void listen() {
		pairedDevice();
		RDTConnectUtil.setAcceptDataListener(new RDTListener() {
			@Override
			public void accept(String data) {
				replies.add(data);
				reader = Thread.currentThread();
			}

			@Override
			public void error(int code) {
				errors.add(code);
			}
		});
	}

	/**
	 * The state these tests count as a torn-down link: the init marker back at -1 while boolInit
	 * stays true.
	 */
	private static boolean linkDown() {
		return RDTConnectUtil.ms_nIOTCInit == -1 && RDTConnectUtil.boolInit;
	}

	@Test
	public void replySplitOverTwoReadsIsJoinedAndAReadTimeoutKeepsTheLink() throws Exception {
		RDTConnectUtil.getSend(USER + "at+status=?\r\n");
		assertNotNull(device.awaitCommand("at+status=?", 5000));
		// Reset first so the wait below cannot pass on a value left from the command's own
		// exchange; 4 is the length of "stat", the first piece sent.
		W1Device.getInstance().setRdtResult(0);
		device.send("stat");
		waitUntil("the first piece read", () -> W1Device.getInstance().getRdtResult() == 4);
		// The rest of the line completes "status:1,0", which is delivered as one reply with the
		// CRLF stripped.
		device.send("us:1,0\r\n");
		waitUntil("the reply", () -> replies.size() == 1);
		assertEquals("status:1,0", replies.get(0));

		// a read that ends with nothing come and the device still there (its wait cut short here) is a timeout
		Thread first = reader;
		// Interrupting the receive thread cuts its blocked read short; the test expects -10007,
		// labelled a read timeout, and the same thread then delivers the next reply with no error
		// reported.
		RDTConnectUtil.getInstance().threadRecive.interrupt();
		waitUntil("a read timeout", () -> W1Device.getInstance().getRdtResult() == -10007);
		device.reply("at+delay=?", "delay:30,20,1");
		RDTConnectUtil.getSend(USER + "at+delay=?\r\n");
		waitUntil("the next reply", () -> replies.size() == 2);
		assertEquals("delay:30,20,1", replies.get(1));
		assertSame(first, reader);
		assertEquals(List.of(), errors);
	}

	@Test
	public void closedPeerTearsTheLinkDownAndReportsOnlyWhenNothingCameSinceConnect() throws Exception {
		device.reply("at+status=?", "status:1,0");
		RDTConnectUtil.getSend(USER + "at+status=?\r\n");
		waitUntil("the reply", () -> replies.size() == 1);
		// A drop after a reply has arrived tears the link down without calling error.
		device.drop();
		waitUntil("the link torn down", RDTConnectUtilTest::linkDown);
		assertEquals(List.of(), errors);

		RDTConnectUtil.getSend(USER + "at+zone=?\r\n"); // connects again; the device answers nothing
		assertNotNull(device.awaitCommand("at+zone=?", 5000));
		// This time nothing has come since the reconnect, so the drop reports -10010 once before
		// the link goes down, and no reply is added.
		device.drop();
		waitUntil("the error", () -> !errors.isEmpty());
		assertEquals(List.of(-10010), errors);
		waitUntil("the link torn down", RDTConnectUtilTest::linkDown);
		assertEquals(1, replies.size());
	}

	@Test
	public void twoSendsBeforeTheLinkIsUpConnectOnceAndBothAreAnswered() throws Exception {
		device.reply("at+status=?", "status:1,0").reply("at+delay=?", "delay:30,20,1");
		RDTConnectUtil.getSend(USER + "at+status=?\r\n");
		RDTConnectUtil.getSend(USER + "at+delay=?\r\n");
		waitUntil("both replies", () -> replies.size() == 2);
		assertEquals(Set.of("status:1,0", "delay:30,20,1"), Set.copyOf(replies));
		// Both sends are answered; session id 1 failing the check shows that no second session was
		// opened.
		assertTrue("one session", IOTCAPIs.IOTC_Session_Check(1, new St_SInfo()) < 0);
	}
}
