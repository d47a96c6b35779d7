/*
 * Runs door-opening commands one at a time on a single background thread. The singleton starts
 * that thread on first use. enqueue adds a KeyCommand to an unbounded queue, and the worker takes
 * it, starts a keyed Bluetooth connection, then blocks until moveToNext is called. A command that
 * never leads to moveToNext therefore stalls all later ones.
 */
package com.dalretec.eltavex.sdk.core.bluetooth.command;

import com.eltavex.sdk.common.util.LogUtil;
import com.dalretec.eltavex.sdk.core.bluetooth.MDBluetoothManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 队列管理器
 */
public class CommandQueue {

	private static final String tag = CommandQueue.class.getName();
	private static CommandQueue instance = null;
	QueueWorker worker = null;

	private CommandQueue() {
		startWorker();
	}



	/**
	 * Synchronized so concurrent first calls cannot start two worker threads.
	 */
	public static synchronized CommandQueue getInstance() {
		if (instance == null) {
			instance = new CommandQueue();
		}
		return instance;
	}

	private void startWorker() {
		this.worker = new QueueWorker();
		Thread thread = new Thread(this.worker, "OpenDoorQueue");
		thread.start();
		LogUtil.info(tag,"OpenDoor Queue excute...");
	}
	/**
	 * 入队
	 */
	public void enqueue(KeyCommand command) {
		this.worker.enqueue(command);
	}
	/**
	 * 通知开门线程就绪，可以继续下一个密码处理
	 */
	public void moveToNext() {
		// A signal sent while the worker is idle is lost, because dispatch resets ready before
		// each connection.
		this.worker.signalReady();
	}

	/**
	 * 密码开门核心逻辑
	 */
	private class QueueWorker implements Runnable {
		private volatile boolean ready=false;
		private BlockingQueue<KeyCommand> queue=new LinkedBlockingQueue<KeyCommand>();
		private volatile boolean stopped;
		private String tag = QueueWorker.class.getSimpleName();

		public QueueWorker() {
			this.stopped = false;
			LogUtil.info(this.tag, "Open door thread inited...");
		}

		public void enqueue(KeyCommand command) {
			this.queue.add(command);
			LogUtil.info(this.tag,"Get new requirement and queue size is  ："+ this.queue.size());
		}

		@Override
		public void run() {
			try {
				// An exception from one command is printed and the loop continues; only an
				// interrupt while waiting in take ends the thread.
				while (!this.stopped) {
					KeyCommand command = this.queue.take();
					try {
						dispatch(command);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (InterruptedException e) {
				LogUtil.info(this.tag,
						"SMUpServer thread was interrupted.  This occurs when close() is called");
			}
			LogUtil.info(this.tag, "SMUpServer is exiting");
		}

		/**
		 * 获取蓝牙密码，然后通过密码连接蓝牙
		 */
		private void dispatch(KeyCommand command) {
			// Cleared before connecting so that a moveToNext arriving during connectWithKey is
			// kept, and the wait below returns at once.
			this.ready = false;
			MDBluetoothManager.getInstance(null).getBluetoothCore().connectWithKey(command.getDeviceName(), command);

			synchronized (this) {
				while (!this.ready) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
			LogUtil.info(this.tag, "Ready to get next request..");
		}

		/**
		 * 通知开门线程就绪，可以继续下一个密码处理
		 */
		public void signalReady() {
			synchronized (this) {
				this.ready = true;
				notifyAll();
			}
		}
	}
}
