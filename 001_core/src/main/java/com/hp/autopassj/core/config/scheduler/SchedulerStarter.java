package com.hp.autopassj.core.config.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Singleton owning a fixed pool of four threads. Tasks are tracked by their Callable so that they
 * can be cancelled later.
 */
public class SchedulerStarter implements Cloneable {
	
	ExecutorService service = Executors.newFixedThreadPool(4);
	
	private static SchedulerStarter s_SchedulerStarter = null;
	
	final List<Callable<Object>> callableList = new ArrayList<Callable<Object>>(); 
	//HashMap containing task(thread) and its future object returned as part of execution of task  
	final Map<Callable<Object>, Future<Object>> futureList = new HashMap<Callable<Object>, Future<Object>>();
	
	private SchedulerStarter() {}

	public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
	}
	
	public static SchedulerStarter getInstance() {
		if(null == s_SchedulerStarter) {
			synchronized (SchedulerStarter.class) {
				if(null == s_SchedulerStarter) {
					s_SchedulerStarter = new SchedulerStarter();
				}
			}
		}
		
		return s_SchedulerStarter;
	}
	
	//Method to add the task (thread) to fixed thread pool, return future object of the submitted task for task management 
	@SuppressWarnings("unchecked")
	public Future<Object> addTask(@SuppressWarnings("rawtypes") Callable c) {
		callableList.add(c);
		// Submitting the same Callable twice replaces its Future in the map, so removeTask can
		// cancel only the latest submission.
		Future<Object> future = service.submit(c);
		futureList.put(c, future);
		return future;
	}
	
	public void shutdown() {
	    service.shutdown();
	    try {
	        // Running tasks get up to two seconds to finish. shutdownNow in finally then
	        // interrupts whatever is left, even if the wait itself was interrupted.
	        service.awaitTermination(2, TimeUnit.SECONDS);
	    } catch (InterruptedException e) {
	    } finally {
	        service.shutdownNow();
		}
	}
	
	//Method to remove the thread from task execution, interrupt it if its in sleeping/running state
	public void removeTask(Callable c) {
		callableList.remove(c);
		Future<Object> future = futureList.get(c);
		if (future != null && !future.isCancelled()) {
		    // cancel(true) interrupts the task if it is running. The Callable is dropped from both
		    // collections even when no Future was found.
		    future.cancel(true);
		}
		futureList.remove(c);
	}
	
	public boolean containsTask(Callable c) {
		return callableList.contains(c);
	}
}
