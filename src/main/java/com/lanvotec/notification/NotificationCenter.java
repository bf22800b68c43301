/*
 * Static publish/subscribe hub that maps each event name to one Observable holding its observers.
 * addObserver creates the Observable when a name is first used, and postNotification forwards an
 * AppEvent to the Observable registered under its name. The two removeObserver forms detach an
 * observer from one name or from every name, and drop any Observable left with no observers. The
 * public methods are synchronized on the class, so registering, removing and posting do not
 * interleave.
 */
package com.lanvotec.notification;

import android.text.TextUtils;

import com.lanvotec.util.KTLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

public class NotificationCenter{
	/**
	 * Each name maps to its own Observable; both removal paths drop entries once they are empty.
	 */
	private static Hashtable<String,Observable> observers = new Hashtable<String,Observable>(); 
	public final static synchronized void postNotification(AppEvent appEvent){
		if(appEvent != null){
			String eventName = appEvent.name;
			if(TextUtils.isEmpty(eventName) == false){
				// A name with no registered observers is ignored silently.
				Observable observable = observers.get(eventName);
				if(observable != null){
					observable.notifyObservers(appEvent);
					KTLog.d("KTNotificationCenter", "Post Notification "+appEvent);
				}
			}
		}
	}
	/**
	 * Wraps a bare name in a new AppEvent; the nested call re-enters the class lock, which Java
	 * allows.
	 */
	public final static synchronized void postNotification(String name){
		if(TextUtils.isEmpty(name) == false){
			AppEvent event = new AppEvent(name);
			postNotification(event);
		}
	}
	/**
	 * Each emptied Observable is found by identity by scanning the keys; the loop stops at the
	 * first match, since addObserver stores each Observable under one name only.
	 */
	private static void removeEmptyObservables(ArrayList<Observable> emptyObs){
		if(emptyObs != null && emptyObs.isEmpty() == false){
			for(Observable observable : emptyObs){
				Enumeration<String> keys = observers.keys();
				while(keys.hasMoreElements()){
					String key = keys.nextElement();
					Observable obser = observers.get(key);
					if(observable == obser){
						observers.remove(key);
						break;
					}
				}
			}
		}
	}
	public final static synchronized void removeObserver(Observer ob){
		if(ob != null){
			Collection<Observable> allObservers = observers.values();
			// Emptied Observables are collected first and removed afterwards, so the values view
			// is not changed while it is being iterated.
			ArrayList<Observable> emptyObs = new ArrayList<Observable>();
			for(Observable o : allObservers){
				o.deleteObserver(ob);
				if(o.countObservers() == 0){
					emptyObs.add(o);
				}
			}
			KTLog.d("KTNotificationCenter", "Removed Observer "+ob.getClass().getName());
			removeEmptyObservables(emptyObs);
		}
	}
	
	public final static synchronized void addObserver(Observer ob,String eventName){
		if(eventName != null && ob != null){
			Observable observable = observers.get(eventName);
			// A new Observable is created only for an unseen name; for a known name, put just
			// writes the same mapping again.
			if(observable == null){
				observable = new NotificationObservable();
			}
			observable.addObserver(ob);
			observers.put(eventName, observable);
			KTLog.d("KTNotificationCenter", "Added Observer "+ob.getClass().getName()+ " for "+eventName);
		}
	}
	public final static synchronized void removeObserver(Observer ob,String eventName){
		if(eventName != null && ob != null){
			Observable observable = observers.get(eventName);
			if(observable != null){
				observable.deleteObserver(ob);
			}
			KTLog.d("KTNotificationCenter", "Removed Observer "+ob.getClass().getName()+ " for "+eventName);
			// Dropping the emptied entry means a later addObserver for this name starts with a new
			// Observable.
			if(observable != null && observable.countObservers() == 0){
				observers.remove(eventName);
			}
		}
	}
	

}
