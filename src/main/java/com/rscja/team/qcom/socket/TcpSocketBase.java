/*
 * Owns one java.net.Socket and its streams. It connects with a 5 s timeout, writes, reads and
 * closes, and it reports CONNECTED or DISCONNECTED to observers through Observable. connect2,
 * close2, writeBytes and receive2 are synchronized on the instance, so they never interleave.
 * sendAsync hands calls made on the main thread to a single worker thread and writes inline on any
 * other thread. Host and port are remembered so reconnect can reuse them.
 */
package com.rscja.team.qcom.socket;

import android.os.Looper;
import android.util.Log;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.util.DebugLog;
import com.rscja.utility.StringUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description:提供Socket的连接/关闭/接收/发送数据的功能
 */
class TcpSocketBase extends Observable {

	/**
	 * Null means there is no current socket; close2 and a failed new-socket connect reset it.
	 */
	private Socket socket = null;
	private String host;
	private int port = 0;
	private InputStream inputStream;
	private OutputStream outputStream;
	/**
	 * Reused by every receive2 call under the instance lock; callers get copies trimmed to the
	 * bytes read.
	 */
	private byte[] readBuffer = new byte[2048];
	private String logTag = "SocketTcpBase";

	private boolean isSocketConnected() {
		// Socket.isConnected stays true after close, so this reports whether the current socket
		// object ever connected; close2 nulls the socket so the check turns false.
		return socket != null && socket.isConnected();
	}

	/**
	 * 用已有的ip地址和端口号进行重连
	 */
	public boolean reconnect() {
		System.out.println("connect()");
		// Returns false until connect2 has recorded a host.
		if (host != null && !host.isEmpty()) {
			return connect2(host, port);
		}else
			return false;

	}

	/**
	 * 连接到TCP服务器
	 * 
	 * @param host
	 *            TCP服务器IP地址
	 * @param port
	 *            端口号
	 * @return true表示成功，false表示失败
	 */
	public synchronized boolean connect2(String host, int port) {
		if (DebugLog.isDebug())
			DebugLog.debug(logTag, "SocketTcpIp connect( " + host + "," + port + ")");
		// A connection to another address is closed first, so a new socket goes to the new one.
		if (isSocketConnected() && (!host.equals(this.host) || port != this.port))
			close2();
		// Stored before the attempt, so reconnect retries the last address even after a failure.
		this.host = host;
		this.port = port;
		// Observers see DISCONNECTED at the start of every attempt and CONNECTED only on success;
		// a failure leaves them at DISCONNECTED.
		notifyStatus(ConnectionStatus.DISCONNECTED);
		if (socket == null) {
			try {
				socket = new Socket();
				SocketAddress socketAddress = new InetSocketAddress(host, port);
				socket.connect(socketAddress, 5000);
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
				// Reads wait at most 100 ms; a timeout surfaces as an IOException, which receive2
				// turns into null.
				socket.setSoTimeout(100);
			} catch (UnknownHostException e) {
				Log.e(logTag, "connect() ex: UnknownHostException");
				socket = null;
				return false;
			} catch (IOException e) {
				Log.e(logTag, "connect() IOException ex: " + e.toString());
				socket = null;
				return false;
			}
		} else {
			try {
				// A socket object kept from before but not connected is connected again in place;
				// a failure here returns false and leaves the object set.
				if (!socket.isConnected()) {
					if (DebugLog.isDebug())
						DebugLog.debug(logTag, "connect() .....");
					SocketAddress socketAddress = new InetSocketAddress(host, port);
					socket.connect(socketAddress, 5000);
					outputStream = socket.getOutputStream();
					inputStream = socket.getInputStream();
				} else {
					// An existing connection to this address still returns true and notifies
					// CONNECTED again.
					Log.e(logTag, "connect() already connected");
				}
			} catch (IOException e) {
				Log.e(logTag, "connect()2 ex: IOException");
				return false;
			}
		}
		notifyStatus(ConnectionStatus.CONNECTED);
		Log.e(logTag, "connect() true");

		return true;
	}

	// One thread, so writes queued from the main thread reach the peer in the order of the calls.
	private ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * 异步发送数据，在主线程调用时交给线程池发送
	 * 
	 * @param data
	 * @return true表示已发出发送请求，false表示未连接
	 */
	public boolean sendAsync(final byte[] data) {
		if (isSocketConnected() && inputStream != null) {
			// Network I/O is not allowed on Android's main thread, so those writes go to the
			// executor. true means the write was handed off or attempted, not that it succeeded.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				callbackExecutor.execute(new Runnable() {
					@Override
					public void run() {
						writeBytes(data);
					}
				});
			} else {
				writeBytes(data);
			}
			return true;
		} else {
			Log.e(logTag, "receiveOnThread disConnect");
			return false;
		}
	}

	/**
	 * 关闭Socket连接
	 * 
	 * @return 始终返回true
	 */
	public synchronized boolean close2() {
		if (socket != null) {
			if (socket.isConnected()) {
				if (DebugLog.isDebug())
					DebugLog.debug(logTag, "SocketTcpIp close() already connected");
			}
			try {
				if (socket.isConnected()) {
					if (DebugLog.isDebug())
						DebugLog.debug(logTag, "SocketTcpIp close()  socket.shutdownInput()");
					// Input and output are shut down before close; each failure is logged and
					// ignored, so close still runs.
					socket.shutdownInput();
				}
			} catch (IOException e) {
				if (DebugLog.isDebug())
					DebugLog.error(logTag, "SocketTcpIp close()  socket.shutdownInput() IOException");
			}
			try {
				if (socket.isConnected()) {
					if (DebugLog.isDebug())
						DebugLog.debug(logTag, "SocketTcpIp close()  socket.shutdownOutput()");
					socket.shutdownOutput();
				}
			} catch (IOException e) {
				if (DebugLog.isDebug())
					DebugLog.error(logTag, "SocketTcpIp close()  socket.shutdownOutput() IOException");
			}
			try {
				if (DebugLog.isDebug())
					DebugLog.debug(logTag, "SocketTcpIp close()");
				socket.close();
			} catch (IOException e) {
				DebugLog.error(logTag, "SocketTcpIp close() IOException");
			}
		}
		// DISCONNECTED is sent even if there was no socket, and the result is true in every case.
		notifyStatus(ConnectionStatus.DISCONNECTED);
		socket = null;
		return true;
	}

	/**
	 * 向输出流写入数据
	 */
	private synchronized boolean writeBytes(byte[] data) {
		if (isSocketConnected() && outputStream != null) {
			try {
				// Null or empty data writes nothing and returns false.
				if (data != null && data.length > 0) {
					if (DebugLog.isDebug()) {
						DebugLog.debug(logTag, "SocketTcpIp send() data=" + StringUtility.bytesHexString(data, data.length));
					}

					outputStream.write(data);
					return true;
				}
			} catch (IOException e) {
				if (DebugLog.isDebug())
					DebugLog.error(logTag, "SocketTcpIp send() IOException");
				// A failed write closes the socket, which also notifies DISCONNECTED.
				close2();// 数据发送失败，断开socket连接
			}
		} else {
			if (DebugLog.isDebug())
				DebugLog.error(logTag, "send 失败,outputStream=" + outputStream + "  isConnected()=" + isSocketConnected());
		}
		return false;
	}

	public synchronized byte[] receive2(boolean blockModel) {
		byte[] result = null;
		if (isSocketConnected() && inputStream != null) {
			int len = 0;
			try {
				// With blockModel set, read waits up to the socket timeout. Otherwise bytes are
				// read only if available() reports some, and null is returned at once when none
				// are waiting.
				if (blockModel) {
					for (int i = 0; i < readBuffer.length; i++) {
						readBuffer[i] = (byte) 0;
					}
					len = inputStream.read(readBuffer);
					if (DebugLog.isDebug())
						DebugLog.debug(logTag, "SocketTcpIp receive len=" + len);
					// A read of -1 at end of stream leaves result null.
					if (len > 0) {
						result = Arrays.copyOf(readBuffer, len);
						if (DebugLog.isDebug())
							DebugLog.debug(logTag, "SocketTcpIp receive data=" + StringUtility.bytesHexString(result, result.length));
					}
				} else {
					if (inputStream.available() > 0) {
						for (int i = 0; i < readBuffer.length; i++) {
							readBuffer[i] = (byte) 0;
						}
						len = inputStream.read(readBuffer);
						if (DebugLog.isDebug())
							DebugLog.debug(logTag, "SocketTcpIp receive len=" + len);
						if (len > 0) {
							result = Arrays.copyOf(readBuffer, len);
							if (DebugLog.isDebug())
								DebugLog.debug(logTag, "SocketTcpIp receive data=" + StringUtility.bytesHexString(result, result.length));
						}
					} else {
						if (DebugLog.isDebug())
							DebugLog.debug(logTag, "receive()2 len=0");
						return null;
					}
				}
			} catch (IOException e) {
				if (DebugLog.isDebug())
					DebugLog.debug(logTag, "SocketTcpIp receive() IOException =" + e.toString());
				return null;
			}
		} else {
			if (DebugLog.isDebug())
				DebugLog.debug(logTag, "SocketTcpIp receive()  isConnected()=" + isSocketConnected());
			return null;
		}

		return result;

	}

	private void notifyStatus(ConnectionStatus status) {
		// Without setChanged, notifyObservers would not call any observer.
		setChanged();
		notifyObservers(status);
	}
}
