package com.hp.autopassj.net;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.services.logger.Logger;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Used to manage the HeartBeat of License Servers
 */
public class HeartBeatManager {

	/**
	 * Two minutes: 1000 * 60 * 2 = 120000 milliseconds.
	 */
	public static final long DEFAULT_HEART_BEAT_FREQUENCY = (1000 * 60 * 2);

	private static final Logger LOG = Logger.getLogger(HeartBeatManager.class
			.getName());

	/**
	 * Used for scheduling tasks
	 */
	private ScheduledExecutorService m_scheduledExecutorService;

	private ScheduledFuture<?> m_heartBeatScheduledFuture;

	/**
	 * ThreadPool
	 */
	private ThreadPoolExecutor m_threadPoolExecutor;

	/**
	 * This lock protects the start against concurrent state change
	 */
	private final ReentrantLock m_lock = new ReentrantLock();

	/**
	 * Contains the HeartBeat Server List
	 */
	private HeartBeatServerList m_heartBeatServerList;

	/**
	 * Frequency of the HeartBeat cycle in milliseconds
	 */
	private long m_heartBeatFreqency;

	private volatile Status m_status;

	private List<HeartBeatListener> m_heartBeatListenersList = null;

	private Proxy m_proxy = null;
	
	HeartBeat m_heartBeat = null;

	public enum Status {
		NOT_STARTED,STARTING, RUNNING, STOP,STOPPED
	}

	private static MessageImpl MESSAGES = MessageFactory
			.getMessageSource(HeartBeatManager.class.getPackage());

	/**
	 * Constructor which takes the list of {@link HeartBeatServerList} to be
	 * checked. The check is performed with the default frequency.
	 * 
	 * @param argHeartBeatServerList
	 * @param argProxy
	 */
	public HeartBeatManager(HeartBeatServerList argHeartBeatServerList,
			Proxy argProxy) {
		this(argHeartBeatServerList, DEFAULT_HEART_BEAT_FREQUENCY, argProxy);
	}

	/**
	 * Constructor
	 * 
	 * @param argHeartBeatServerList
	 * @param argheartBeatFreqency
	 * @param argProxy
	 */
	public HeartBeatManager(HeartBeatServerList argHeartBeatServerList,
			long argheartBeatFreqency, Proxy argProxy) {

		m_heartBeatServerList = argHeartBeatServerList;
		m_heartBeatFreqency = argheartBeatFreqency;
		m_status = Status.NOT_STARTED;
		m_proxy = argProxy;
		m_heartBeatListenersList = new ArrayList<HeartBeatListener>();
	}

	/**
	 * Used to add a {@link HeartBeatListener}
	 * @param argHeartBeatListener
	 */
	public void addHeartBeatListener(HeartBeatListener argHeartBeatListener) {
		m_heartBeatListenersList.add(argHeartBeatListener);
	}

	/**
	 * Gets the list of {@link HeartBeatListener}
	 * @return
	 */
	public List<HeartBeatListener> getHeartBeatListeners() {
		return m_heartBeatListenersList;
	}

	/**
	 * Starts the HeartBeat checking cycle Doesn't wait for the cycle to
	 * complete, starts in separate thread Any changes in the HeartBeat server
	 * list will also take effect
	 */
	public void start() {

		LOG.info("start", MESSAGES.getMessage("Trying.to.start.HeartBeat"));
		// A call while running, or while another thread holds the lock inside start, returns
		// without restarting anything.
		if (m_status == Status.RUNNING || m_lock.isLocked()) {
			return;
		}
		try {
			m_lock.lock();
			int corePoolSize = 5;
			int maximumPoolSize = 5;
			ArrayBlockingQueue<Runnable> arrayBlockingQueue = new ArrayBlockingQueue<Runnable>(
					20, false);
			// A restart after stop replaces the executors; old ones are shut down first so their
			// threads do not keep running cycles.
			if (m_scheduledExecutorService != null) {
				m_scheduledExecutorService.shutdownNow();
			}
			if (m_threadPoolExecutor != null) {
				m_threadPoolExecutor.shutdown();
			}
			m_scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// Five threads and a queue of 20: at most 25 checks can be pending, and further
			// submits are rejected and caught per server. Keep-alive equals the frequency, so idle
			// threads exit after one unused cycle.
			m_threadPoolExecutor = new ThreadPoolExecutor(corePoolSize,
					maximumPoolSize, m_heartBeatFreqency,
					TimeUnit.MILLISECONDS, arrayBlockingQueue);
			m_threadPoolExecutor.allowCoreThreadTimeOut(true);
			// Set before scheduling because the first run starts at once (delay 0) and only
			// submits checks while RUNNING.
			m_status = Status.RUNNING;
			m_heartBeatScheduledFuture = m_scheduledExecutorService
					.scheduleWithFixedDelay(new HeartBeatTask(), 0,
							m_heartBeatFreqency, TimeUnit.MILLISECONDS);
			LOG.info("start",
					MESSAGES.getMessage("HeartBeat.started.successfully"));
		} catch (Throwable argThrowable) {
			argThrowable.printStackTrace();
		} finally {
			if (m_lock.isHeldByCurrentThread()) {
				m_lock.unlock();
			}
		}

	}

	/**
	 * Used to stop the HeartBeat cycle
	 */
	public void stop() {
		LOG.info("stop", MESSAGES.getMessage("Trying.to.stop.heart.beat"));
		if (m_status == Status.NOT_STARTED) {
			return;
		}
		// Only a flag: the executors are shut down by the next scheduled run, so checks go on for
		// up to one frequency period.
		m_status = Status.STOP;
	}

	/**
	 * Indicated whether the HeartBeat process is running
	 * 
	 * @return
	 */
	public boolean isRunning() {
		return (m_status == Status.RUNNING ? true : false);
	}

	/**
	 * Returns the Status of the HeartBeat checking
	 * 
	 * @return
	 */
	public Status getStatus() {
		return m_status;
	}

	/**
	 * Task which gets the HeartBeat servers and checks the each one of them
	 * parallely in separate threads
	 */
	class HeartBeatTask implements Runnable {

		
		/**
		 * HeartBeat list
		 */
                private List<HeartBeat> m_heartBeatList = null;
		
		/**
		 * Future list
		 */
                private List<Future<HeartBeat>> m_heartBeatFutureList = null;

		/**
		 * HeartBeat Task constructor
		 */
		public HeartBeatTask() {
			m_heartBeatFutureList = new ArrayList<Future<HeartBeat>>();
			m_heartBeatList = new ArrayList<HeartBeat>();
		}

		/**
		 * Cancels, with interrupt, checks from the previous cycle still waiting or running, and
		 * purges them from the queue so they do not hold its 20 slots. The two lists are
		 * index-aligned.
		 */
		public void remove() {
			int size = m_heartBeatFutureList.size();
			Future<HeartBeat> heartBeatFuture = null;
			HeartBeat heartBeat = null;
			for (int i = 0; i < size; i++) {
				heartBeatFuture = m_heartBeatFutureList.get(i);
				heartBeat = m_heartBeatList.get(i);
				if(!heartBeatFuture.isDone()) {
					heartBeatFuture.cancel(true);
				}
			}
			
			m_threadPoolExecutor.purge();
			
			m_heartBeatList.clear();
			m_heartBeatFutureList.clear();
		}

		public void run() {

			LOG.info("run", MESSAGES.getFormattedMessage("Heart.beat.running",
					m_threadPoolExecutor.getQueue().size()));
			// Remove all jobs
			remove();
		
			// STOP shuts down both executors from inside this task, ending the schedule; states
			// other than these three do nothing.
			if (m_status == Status.RUNNING || m_status == Status.STARTING) {
				List<LicenseServer> lsList = m_heartBeatServerList
						.getServerList();

				Future<HeartBeat> heartBeatFuture = null;
				int size = lsList.size();

				for (int i = 0; i < size; i++) {
					// Create the task
					m_heartBeat = new HeartBeat(lsList.get(i),
							m_proxy);
					m_heartBeat.setHearttBeatListener(m_heartBeatListenersList);
					m_heartBeatList.add(m_heartBeat);
					try {
						// The future yields the same HeartBeat instance when done.
						heartBeatFuture = m_threadPoolExecutor.submit(m_heartBeat,
								m_heartBeat);
						m_heartBeatFutureList.add(heartBeatFuture);
					} catch (Throwable  argT) {
						argT.printStackTrace();
					}
				}
			} else if(m_status == Status.STOP) {
				m_threadPoolExecutor.shutdown();
				m_scheduledExecutorService.shutdownNow();
			}
			
		}

	}

	/**
	 * Demo: checks localhost at the default frequency with no proxy, forever.
	 */
	public static void main(String args[]) throws InterruptedException {
		HeartBeatServerList heartBeatServerList = new HeartBeatServerList() {
			public List<LicenseServer> getServerList() {
				List<LicenseServer> lsList = new ArrayList<LicenseServer>();
				LicenseServer ls = new LicenseServer("localhost");
				lsList.add(ls);
				return lsList;
			}
		};
		HeartBeatManager m = new HeartBeatManager(heartBeatServerList,
				Proxy.NO_PROXY);
		m.start();
		while (true) {
			Thread.sleep(100000);
		}
	}

	public Proxy getProxy() {
		return m_proxy;
	}

	public void setProxy(Proxy m_proxy) {
		this.m_proxy = m_proxy;
		// Only the last created HeartBeat is updated; others pick up the proxy when recreated on
		// the next cycle.
		if(m_heartBeat != null) {
			m_heartBeat.setProxy(m_proxy);
		}
		
	}
}
