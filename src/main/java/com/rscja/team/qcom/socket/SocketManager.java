/*
 * Wraps a TCP client for the reader: it tracks the connection state pushed by the client's status
 * notifications, and it runs an inventory mode on a thread pool. During inventory, ByteReadTask
 * moves raw socket bytes into a bounded byte queue. TagParseTask builds frames ending in CR LF
 * from those bytes, parses each frame with the protocol singleton and queues the tag records that
 * readTagFromBuffer hands out. The volatile running flag is shared by both tasks and blocks send
 * and sendAndReceive while it is set. connect must succeed before startInventory, because connect
 * creates the pool.
 */
package com.rscja.team.qcom.socket;

import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.deviceapi.UhfProtocol;
import com.rscja.team.qcom.util.DebugLog;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SocketManager implements Observer {

	public boolean debugEnabled = DebugLog.isDebug();
	private ConnectionStatus connectStatus = ConnectionStatus.DISCONNECTED;
	String logTag = StringUtility.TAG_PREFIX + "SocketManage";
	/**
	 * Written by caller threads and read by the pool threads; volatile makes a cleared flag
	 * visible so both task loops exit.
	 */
	private volatile boolean running = false;

	TcpClient socket = new TcpClient();
	ExecutorService threadPool = null;

	LinkedBlockingQueue<Byte> rawByteQueue = new LinkedBlockingQueue<Byte>(20480);

	/**
	 * Once 10240 records are waiting, offer in the parser drops new tags without notice.
	 */
	LinkedBlockingQueue<UHFTAGInfo> tagQueue = new LinkedBlockingQueue<UHFTAGInfo>(10240);
	UhfProtocol protocol = UhfProtocol.getInstance();

	/**
	 * Used only by the parse thread; each parse run clears it before its loop starts.
	 */
	ArrayList<Byte> frameBuffer = new ArrayList<Byte>();

	/**
	 * Bounds each poll, so the parse loop rechecks running at least every 10 ms even when no bytes
	 * arrive.
	 */
	private int pollTimeoutMs = 10;

	public SocketManager() {
		// Routes the client's status notifications to update, which keeps connectStatus current.
		socket.addObserver(this);
	}

	private byte[] receiveBuffer = new byte[1024];

	/**
	 * 停止盘点线程并关闭线程池
	 */
	private void stopInventoryThread() {
		running = false;
		if (threadPool != null) {
			threadPool.shutdownNow();
			try {
				// shutdownNow interrupts the tasks, waking a blocked poll; then this waits up to 5
				// s for them to finish.
				threadPool.awaitTermination(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				if (debugEnabled)
					Log.d(logTag, "stopInventoryThread e= " + e.toString());
			}
			if (debugEnabled)
				Log.d(logTag, "executorService.isTerminated() = " + threadPool.isTerminated());
			threadPool = null;
		}
	}

	/**
	 * 不检查盘点状态，直接发送数据
	 */
	public boolean sendDirect(byte[] cmd) {
		return socket.sendAsync(cmd);
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * 启动读取和解析标签数据的线程
	 */
	public void startInventory() {
		// A second call while running does nothing, so the tasks are never started twice.
		if (running == false) {
			// Queues are cleared before the tasks start, so bytes or tags left from an earlier run
			// are not reported again.
			rawByteQueue.clear();
			tagQueue.clear();
			running = true;
			threadPool.execute(new ByteReadTask());// 获取字节
			threadPool.execute(new TagParseTask());// 解析字节
		}
	}

	/**
	 * 停止盘点
	 */
	public void stopInventory() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		// The pause after clearing the flag gives the task loops time to see it before the caller
		// sends commands again.
		running = false;
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		System.out.println("SocketManage update status=" + arg.toString());
		// Every notification must carry a ConnectionStatus; any value other than CONNECTED is
		// stored as DISCONNECTED.
		ConnectionStatus status = (ConnectionStatus) arg;
		if (status == ConnectionStatus.CONNECTED) {
			connectStatus = ConnectionStatus.CONNECTED;
		} else {
			connectStatus = ConnectionStatus.DISCONNECTED;
		}
	}

	/**
	 * 移除连接状态监听
	 */
	public void removeStatusObserver(Observer o) {
		socket.deleteObserver(o);
	}

	/**
	 * 从标签数据队列中取出一条数据
	 */
	public UHFTAGInfo readTagFromBuffer() {
		UHFTAGInfo tag = null;
		try {
			// A zero timeout returns null at once when no tag is queued, so callers never block
			// here.
			tag = tagQueue.poll(0, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
		}
		return tag;
	}

	/**
	 * 添加连接状态监听
	 */
	public void addStatusObserver(Observer o) {
		socket.addObserver(o);
	}

	public ConnectionStatus getConnectStatus() {
		if (debugEnabled)
			Log.d(logTag,
					"getConnectStatus()　curr_status＝" + connectStatus + "  isRuning=" + running + "  startTime=" + System.currentTimeMillis());
		ConnectionStatus status = ConnectionStatus.DISCONNECTED;
		// When the cached state says connected and no inventory runs, the link is probed with a
		// version request; no reply closes the socket. During inventory the cached value is
		// returned, because sendAndReceive would refuse anyway.
		if (connectStatus != ConnectionStatus.DISCONNECTED) {
			if (running == false) {
				if (debugEnabled)
					Log.d(logTag, "getConnectStatus()　getVersionSendData");
				byte[] data = sendAndReceive(protocol.getVersionSendData());
				if (data == null || data.length == 0) {
					if (debugEnabled)
						Log.d(logTag, "getConnectStatus()　STATUS_DISCONNECT   endTime=" + System.currentTimeMillis());
					socket.disconnect();// 关闭连接
				} else {
					if (debugEnabled)
						Log.d(logTag, "getConnectStatus()　STATUS_CONNECT endTime=" + System.currentTimeMillis());
					status = ConnectionStatus.CONNECTED;
				}
			} else {
				status = connectStatus;
			}
		}
		return status;
	}

	public boolean connect(String ip, int port) {
		boolean success = socket.connect(ip, port);
		if (success) {
			if (threadPool == null) {
				// The pool is created on the first successful connect and is kept until
				// stopInventoryThread sets it back to null.
				threadPool = Executors.newFixedThreadPool(20);
			}
		}
		return success;
	}

	public boolean disconnect() {
		// Order matters: the flag is cleared first, then the pool is shut down, and only then is
		// the socket closed.
		stopInventory();
		stopInventoryThread();
		return socket.disconnect();
	}

	public boolean send(byte[] messageToRemote) {
		if (running) {
			if (debugEnabled)
				Log.d(logTag, "盘点中,发送数据失败!");
			return false;
		}
		return socket.sendAsync(messageToRemote);
	}

	/**
	 * 把集合转换为数组
	 */
	private byte[] toByteArray(ArrayList<Byte> list, int len) {
		byte[] bytes = null;
		if (list != null) {
			// Returns null when the list is shorter than len; the parser always passes the full
			// size, so the whole frame is copied.
			if (list.size() >= len) {
				bytes = new byte[len];
				for (int i = 0; i < len; i++) {
					bytes[i] = list.get(i);
				}
			}
		}
		return bytes;
	}

	public byte[] sendAndReceive(byte[] cmdBytes) {
		if (running) {
			if (debugEnabled)
				Log.d(logTag, "盘点中,收发数据失败!");
			return null;
		}

		if (debugEnabled)
			Log.d(logTag, "sendAndreceive()");
		socket.receiveAsync();
		if (send(cmdBytes)) {
			Arrays.fill(receiveBuffer, (byte) 0x00);
			// The reply is whatever the client returns within 3500 ms; a refused send gives null
			// without waiting.
			return socket.receiveTimeout(3500);
		}
		return null;
	}

	private class ByteReadTask implements Runnable {

		@Override
		public void run() {
			while (running) {
				byte[] bytes = socket.receive();
				// An empty read sleeps 100 ms with debug on and 1 ms otherwise, so the loop does
				// not spin.
				if (bytes == null || bytes.length <= 0) {
					try {
						if (debugEnabled)
							Thread.sleep(100);
						else
							Thread.sleep(1);
					} catch (InterruptedException e) {
					}
					continue;
				}

				for (int i = 0; i < bytes.length; i++) {
					// offer drops the byte without notice once the queue holds 20480 bytes.
					rawByteQueue.offer(bytes[i]);
				}
			}

			if (debugEnabled)
				Log.d(logTag, "-----------------InventoryRunnable  return------------------");
		}
	}

	/**
	 * 解析标签数据
	 */
	private class TagParseTask implements Runnable {
		@Override
		public void run() {

			frameBuffer.clear();

			while (running) {
				try {
					Byte nextByte = rawByteQueue.poll(pollTimeoutMs, TimeUnit.MILLISECONDS);
					if (nextByte != null) {
						frameBuffer.add(nextByte);
					}
					if (frameBuffer.size() > 1) {
						// A frame ends at the pair 0x0D 0x0A. For example, 5 bytes ending in 0D 0A
						// are passed to parseTagData as one 5-byte array, terminator included.
						// Null parse results are dropped.
						if (frameBuffer.get(frameBuffer.size() - 2) == 0x0D && frameBuffer.get(frameBuffer.size() - 1) == 0x0A) {
							UHFTAGInfo info = protocol.parseTagData(toByteArray(frameBuffer, frameBuffer.size()));
							if (info != null) {
								tagQueue.offer(info);
							}
							frameBuffer.clear();
						} else if (frameBuffer.size() > 1024) {
							if (debugEnabled) {
								Log.d(logTag, "ParseTagRunnable  list.size()>1024  clear()");
							}
							frameBuffer.clear();
						}
					}
				} catch (InterruptedException e) {
					if (debugEnabled) {
						Log.d(logTag, "ParseTagRunnable  InterruptedException =" + e.toString());
					}
				}

			}

		}
	}

}
