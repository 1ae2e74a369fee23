/*
 * Connects a native game layer to the TnkSession ad SDK through static methods that the native
 * side calls. Most methods post a Runnable to the UI thread of the stored activity, and the
 * Runnable makes the matching TnkSession call. Results and ad events go back through the native
 * sendMessage as a message code, the caller's handle id and a string payload. setCurrentActivity
 * must be called first, because every other method passes currentActivity on and most call
 * runOnUiThread on it. Listener events use codes 1 to 5, while point, purchase and publish-state
 * replies use codes 10 to 13.
 */
package com.tnkfactory.ad.cocos2dx;

import android.app.Activity;
import android.content.Context;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.VideoAdListener;

public class TnkAdCocos2dxPlugin {
	
	/**
	 * Implemented on the native side. what selects the kind of event (the ON_RETURN codes here or
	 * the listener codes below), handleId tells the native caller which request the event belongs
	 * to, and arg1 always carries the payload as text, empty when there is none.
	 */
	public static native void sendMessage(int what, int handleId, String arg1);
	
    /**
     * Codes for replies to service calls. They share the what space of sendMessage with the
     * listener codes 1 to 5, so a new code must not reuse any of those values.
     */
    private static final int ON_RETURN_WITHDRAW_POINT = 10;    
    private static final int ON_RETURN_QUERY_POINT = 11;
    private static final int ON_RETURN_PURCHASE_ITEM = 12;    
    private static final int ON_RETURN_QUERY_PUBSTATE = 13;    
    

    /**
     * Stays null until setCurrentActivity runs. Any method that posts a Runnable before then
     * throws NullPointerException on the caller's thread. It is read on the calling thread to post
     * work and read again inside each Runnable on the UI thread.
     */
    static Activity currentActivity = null;
    
    
    /**
     * Runs on the caller's thread. Besides storing the activity, it initializes TnkSession with
     * that activity, so a later call with a new activity runs initInstance again.
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        TnkSession.initInstance(currentActivity);
    }
    
    
    /**
     * Unlike most methods here, this calls TnkSession directly on the caller's thread rather than
     * posting to the UI thread.
     */
    public static void setUserName(final String name) {
        Logger.d("plugin setUserName() name = " + name);
        TnkSession.setUserName(currentActivity, name);
    }
    

    public static void applicationStarted() {
    	// runOnUiThread runs the Runnable at once when called on the UI thread and queues it
    	// otherwise. From any other thread, the method can return before TnkSession has been
    	// called.
    	currentActivity.runOnUiThread(new Runnable() {
    		public void run() {
    	        Logger.d("plugin applicationStarted()");
    	        TnkSession.applicationStarted(currentActivity);
    		}
    	});
    }
    

    public static void actionCompleted() {
    	currentActivity.runOnUiThread(new Runnable() {
    		public void run() {
		    	Logger.d("plugin actionCompleted()");
		        TnkSession.actionCompleted(currentActivity);
    		}
    	});
    }
    

    public static void actionCompleted(String actionName) {
    	// init copies the argument into a field of the anonymous Runnable and returns the same
    	// object, so it can be passed inline. run() then reads the field instead of the method
    	// parameter. The same pattern carries every argument in the methods below.
    	currentActivity.runOnUiThread(new Runnable() {
    		private String name;
    		public Runnable init(String name) {
    			this.name = name;
    			return this;
    		}
    		
    		@Override
    		public void run() {
		    	Logger.d("plugin actionCompleted() with actionName = " + name);
		        TnkSession.actionCompleted(currentActivity, name);
    		}
    	}.init(actionName));
    }
    

    /**
     * Sends the item name to TnkSession.buyCompleted on the UI thread. The log text inside run()
     * matches the one in actionCompleted, so logs alone do not tell the two calls apart.
     */
    public static void buyCompleted(String itemName) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String name;
    		public Runnable init(String name) {
    			this.name = name;
    			return this;
    		}
    		@Override
    		public void run() {
		    	Logger.d("plugin actionCompleted() with actionName = " + name);
		        TnkSession.buyCompleted(currentActivity, name);
    		}
    	}.init(itemName));
    }
    

    public static void showAdList() {
    	currentActivity.runOnUiThread(new Runnable() {
    		public void run() {
		    	Logger.d("plugin showAdList()");
		        TnkSession.showAdList(currentActivity);
    		}
    	});
    }
    

    public static void showAdList(String headerTitle) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String title;
    		public Runnable init(String title) {
    			this.title = title;
    			return this;
    		}
    		@Override
    		public void run() {
		    	Logger.d("plugin showAdList() with title = " + title);
		        TnkSession.showAdList(currentActivity, title);
    		}
    	}.init(headerTitle));
    }
    

    public static void popupAdList() {
    	currentActivity.runOnUiThread(new Runnable() {
    		public void run() {
		    	Logger.d("plugin popupAdList()");
		        TnkSession.popupAdList(currentActivity);
    		}
    	});
    }
    

    public static void popupAdList(String headerTitle) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String title;
    		public Runnable init(String title) {
    			this.title = title;
    			return this;
    		}
    		@Override
    		public void run() {
		    	Logger.d("plugin popupAdList() with title = " + title);
		        TnkSession.popupAdList(currentActivity, title);
    		}
    	}.init(headerTitle));
    }
    

    /**
     * Each call creates its own Cocos2dxTnkAdListener, so events from this popup come back with
     * this call's handleId. For example, with handleId 7, a close callback with type 0 becomes
     * sendMessage(1, 7, "0").
     */
    public static void popupAdList(String headerTitle, int handleId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String title;
    		private int handleId;
    		public Runnable init(String title, int hid) {
    			this.title = title;
    			this.handleId = hid;
    			return this;
    		}
    		@Override
    		public void run() {
		    	Logger.d("plugin popupAdList() with title = " + title);
		        TnkSession.popupAdList(currentActivity, title, new Cocos2dxTnkAdListener(handleId));
    		}
    	}.init(headerTitle, handleId));
    }
    

    public static void popupMoreApps() {
    	currentActivity.runOnUiThread(new Runnable() {
    		public void run() {
		    	Logger.d("plugin popupMoreApps()");
		        TnkSession.showMoreApps(currentActivity);
    		}
    	});
    }
    
    
    public static void popupMoreApps(String headerTitle) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String title;
    		public Runnable init(String title) {
    			this.title = title;
    			return this;
    		}
    		@Override
    		public void run() {
		    	Logger.d("plugin popupMoreApps() with title = " + title);
		        TnkSession.showMoreApps(currentActivity, title);
    		}
    	}.init(headerTitle));
    }

    /**
     * Same as the titled popupAdList overload with a handle, but it shows the more-apps list
     * through TnkSession.showMoreApps with a per-call listener.
     */
    public static void popupMoreApps(String headerTitle, int handleId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String title;
    		private int handleId;
    		public Runnable init(String title, int hid) {
    			this.title = title;
    			this.handleId = hid;
    			return this;
    		}
    		@Override
    		public void run() {
		    	Logger.d("plugin popupMoreApps() with title = " + title);
		        TnkSession.showMoreApps(currentActivity, title, new Cocos2dxTnkAdListener(handleId));
    		}
    	}.init(headerTitle, handleId));
    }

    /**
     * Logs once on the caller's thread before posting and again inside run() on the UI thread, so
     * the gap between the two log lines shows how long the post waited.
     */
    public static void prepareInterstitialAd(final String logicName) {
    	Logger.d("plugin call prepareInterstitalAd() : " + logicName);
    	currentActivity.runOnUiThread(new Runnable() {
    		private String name;
    		public Runnable init(String logicName) {
		    	name = logicName;
    			return this;
    		}
    		@Override
    		public void run() {
		    	Logger.d("plugin prepareInterstitalAd() : " + name);
    			TnkSession.prepareInterstitialAd(currentActivity, name);
    		}
    	}.init(logicName));
    }
    

    /**
     * Load, show, close and failure events for this interstitial reach the native side as listener
     * codes 1 to 4 tagged with handleId.
     */
    public static void prepareInterstitialAd(final String logicName, final int handleId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String logic;
    		private int handleId;
    		public Runnable init(String logicName, int hid) {
		    	logic = logicName;
		    	this.handleId = hid;
    			return this;
    		}
    		@Override
    		public void run() {
		    	Logger.d("plugin prepareInterstitialAd() : " + logic + ", " + handleId);
    			TnkSession.prepareInterstitialAd(currentActivity, logic, new Cocos2dxTnkAdListener(handleId));
    		}
    	}.init(logicName, handleId));
    }
    

    public static void showInterstitialAd(String logicName) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String logic;
    		public Runnable init(String logicName) {
		    	logic = logicName;
    			return this;
    		}
    		@Override
    		public void run() {
		    	Logger.d("plugin showInterstitialAd()");
    			TnkSession.showInterstitialAd(currentActivity, logic);
    		}
    	}.init(logicName));
    }
    

    public static void showInterstitialAd() {
    	currentActivity.runOnUiThread(new Runnable() {
    		public void run() {
		    	Logger.d("plugin showInterstitialAd()");
    			TnkSession.showInterstitialAd(currentActivity);
    		}
    	});
    }
    

    /**
     * Synchronous: it queries TnkSession on the caller's thread and returns the result directly,
     * without going through the UI thread.
     */
    public static boolean isInterstitialAdVisible() {
    	return TnkSession.isInterstitalAdVisible(currentActivity);
    }
    

    /**
     * Uses the fixed logic name "__tnk_cpc__", the same one showVideoAd() uses, so these two
     * no-argument calls pair up. The null listener means no video events reach the native side for
     * this request.
     */
    public static void prepareVideoAd() {
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {
		        TnkSession.prepareVideoAd(currentActivity, "__tnk_cpc__", null, true);
			}
		});
    }
    

    public static void prepareVideoAd(String logicName) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String logic;
    		public Runnable init(String logicName) {
		    	logic = logicName;
    			return this;
    		}
    		@Override
    		public void run() {
                TnkSession.prepareVideoAd(currentActivity, logic, null, true);
    		}
    	}.init(logicName));
    }
    

    /**
     * Passes true as the last argument, like the other prepareVideoAd overloads.
     * prepareVideoAdOnce differs from this method only by passing false.
     */
    public static void prepareVideoAd(final String logicName, final int handleId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String logic;
    		private int handleId;
    		public Runnable init(String logicName, int handleId) {
		    	logic = logicName;
		    	this.handleId = handleId;
    			return this;
    		}
    		@Override
    		public void run() {
                // Cocos2dxVideoAdListener also reports onVideoCompleted as code 5, on top of the
                // four codes inherited from its parent listener.
                TnkSession.prepareVideoAd(currentActivity, logic, new Cocos2dxVideoAdListener(handleId), true);
    		}
    	}.init(logicName, handleId));
    }
    

    public static void prepareVideoAdOnce(final String logicName, final int handleId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String logic;
    		private int handleId;
    		public Runnable init(String logicName, int handleId) {
		    	logic = logicName;
		    	this.handleId = handleId;
    			return this;
    		}
    		@Override
    		public void run() {
                TnkSession.prepareVideoAd(currentActivity, logic, new Cocos2dxVideoAdListener(handleId), false);
    		}
    	}.init(logicName, handleId));
    }
    

    public static void showVideoAd() {
    	currentActivity.runOnUiThread(new Runnable() {
    		public void run() {
                TnkSession.showVideoAd(currentActivity, "__tnk_cpc__");
    		}
    	});
    }
    

    public static void showVideoAd(String logicName) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String logic;
    		public Runnable init(String logicName) {
		    	logic = logicName;
    			return this;
    		}
    		@Override
    		public void run() {
                TnkSession.showVideoAd(currentActivity, logic);
    		}
    	}.init(logicName));
    }
    

    /**
     * Synchronous like isInterstitialAdVisible. It answers for the given logic name on the
     * caller's thread.
     */
    public static boolean hasVideoAd(String logicName) {
    	return TnkSession.hasVideoAd(currentActivity, logicName);
    }

     
    /**
     * The reply is cast to Integer and sent with code 11 as a decimal string. For example, a reply
     * of 250 with callbackId 3 becomes sendMessage(11, 3, "250"). A null reply becomes the text
     * "null", and a reply that is not an Integer throws ClassCastException inside the callback.
     */
    public static void queryPoint(int callbackId) {
    	currentActivity.runOnUiThread(new Runnable() {    	
        	int handleId;
        	
    		public Runnable init(int callbackId) {
    			handleId = callbackId;
    			return this;
    		}
    		@Override
    		public void run() {
		        Logger.d("plugin queryPoint() with handleId = " + handleId);
		        TnkSession.queryPoint( currentActivity, false, new ServiceCallback() {
					
					@Override
					public void onReturn(Context context, Object ret) {
						Integer point = (Integer)ret;
						String pointStr = String.valueOf(point);
						
						Logger.d("plugin queryPoint() on return = " + pointStr);
						TnkAdCocos2dxPlugin.sendMessage(ON_RETURN_QUERY_POINT, handleId, pointStr);
					}
				});
    		}
    	}.init(callbackId));        
    }
    

    /**
     * Passes desc through to TnkSession.withdrawPoints. The Integer reply is turned into text the
     * same way as in queryPoint and sent with code 10 under the given callbackId.
     */
    public static void withdrawPoints(final String desc, final int callbackId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private String descStr;
    		int handleId;
    		public Runnable init(String desc, int callbackId) {
		    	descStr = desc;
		    	handleId = callbackId;
    			return this;
    		}
    		@Override
    		public void run() {
		    	Logger.d("plugin withdrawPoints() with handleId = " + handleId);
		        TnkSession.withdrawPoints( currentActivity, descStr, false, new ServiceCallback() {
					
					@Override
					public void onReturn(Context context, Object ret) {
						Integer point = (Integer)ret;
						String pointStr = String.valueOf(point);
						
						Logger.d("plugin withdrawPoints() on return = " + pointStr);
						TnkAdCocos2dxPlugin.sendMessage(ON_RETURN_WITHDRAW_POINT, handleId, pointStr);
					}
		        });    			
    		}
    	}.init(desc, callbackId));
    }    
    

    public static void purchaseItem(final int pointCost, final String itemName, final int callbackId) {
    	currentActivity.runOnUiThread(new Runnable() {
    		private int cost;
    		int handleId;
    		private String item;
    		public Runnable init(int pointCost, String itemName, int callbackId) {
		    	cost = pointCost;
		    	item = itemName;
		    	handleId = callbackId;
    			return this;
    		}
    		@Override
    		public void run() {
		    	Logger.d("plugin purchaseItem() with callback id = " + handleId);
		        TnkSession.purchaseItem( currentActivity, cost, item, false, new ServiceCallback() {
					
					@Override
					public void onReturn(Context context, Object ret) {
						// The reply must be a long array with at least two elements, or the cast
						// or the index throws. Its first two elements are joined with a comma, so
						// {1200, 45} becomes the payload "1200,45" sent with code 12.
						long[] ros = (long[])ret;
						String pointStr = String.valueOf(ros[0]);
						String seqId = String.valueOf(ros[1]);
						
						Logger.d("plugin purchaseItem() on return = " + pointStr + "," + seqId);
						TnkAdCocos2dxPlugin.sendMessage(ON_RETURN_PURCHASE_ITEM, handleId, pointStr + "," + seqId);
					}
		        });
    		}
    	}.init(pointCost, itemName, callbackId));
    }
    

    /**
     * Works like queryPoint, but the Integer reply comes from TnkSession.queryPublishState and is
     * sent with code 13.
     */
    public static void queryPublishState(int callbackId) {
    	currentActivity.runOnUiThread(new Runnable() {    	
        	int handleId;
        	
    		public Runnable init(int callbackId) {
    			handleId = callbackId;
    			return this;
    		}
    		@Override
    		public void run() {
		    	Logger.d("plugin queryPublishState() with handleId = " + handleId);
		        TnkSession.queryPublishState( currentActivity, false, new ServiceCallback() {
					
					@Override
					public void onReturn(Context context, Object ret) {
						Integer state = (Integer)ret;
						String stateStr = String.valueOf(state);
						
						Logger.d("plugin queryPublishState() on return = " + stateStr);
						TnkAdCocos2dxPlugin.sendMessage(ON_RETURN_QUERY_PUBSTATE, handleId, stateStr);
					}
				});
    		}
    	}.init(callbackId));
    }


    /**
     * Each instance is bound to one handle id and turns the four TnkAdListener callbacks into
     * sendMessage codes 1 to 4. Integer arguments are sent as decimal strings, and the callbacks
     * with no arguments send an empty payload.
     */
    private static class Cocos2dxTnkAdListener implements TnkAdListener {
    	
    	private static final int ON_CLOSE = 1;
    	private static final int ON_FAILURE = 2;
    	private static final int ON_LOAD = 3;
    	private static final int ON_SHOW = 4;
    	
    	/**
    	 * Set only by the constructor. It is protected so the video subclass can tag its extra
    	 * event with the same handle.
    	 */
    	protected int handleId = 0;
    	
    	public Cocos2dxTnkAdListener(int handleId) {
            this.handleId = handleId;
        }
        
		@Override
		public void onClose(int type) {
			String typeStr = String.valueOf(type);
			
	        Logger.d("plugin TnkAdListener.onClose() : " + typeStr);
			sendMessage(ON_CLOSE, handleId, typeStr);
		}
	
		@Override
		public void onFailure(int err) {
			String errStr = String.valueOf(err);
			
	        Logger.d("plugin TnkAdListener.onFailure() : " + errStr);
			sendMessage(ON_FAILURE, handleId, errStr);
		}
	
		@Override
		public void onLoad() {
	        Logger.d("plugin TnkAdListener.onLoad() ");
			sendMessage(ON_LOAD, handleId, "");
		}
	
		@Override
		public void onShow() {
	        Logger.d("plugin TnkAdListener.onShow() ");
			sendMessage(ON_SHOW, handleId, "");
		}
    }

    /**
     * Adds the video-completion event as code 5 and inherits codes 1 to 4, all sharing one handle
     * id.
     */
    private static class Cocos2dxVideoAdListener extends Cocos2dxTnkAdListener implements
            VideoAdListener {

    	private static final int ON_VIDEO_COMPLETED = 5;    	
    	
        public Cocos2dxVideoAdListener(int handleId) {
            super(handleId);
        }
        

        @Override
        public void onVideoCompleted(boolean skipped) {
            Logger.d("plugin TnkAdListener.onVideoCompleted() ");
            // The boolean is sent as text: skipped true sends "1", otherwise "0". For example, a
            // skipped video on handle 4 becomes sendMessage(5, 4, "1").
            if (skipped) {
        			sendMessage(ON_VIDEO_COMPLETED, handleId, "1");
            }
            else {
        			sendMessage(ON_VIDEO_COMPLETED, handleId, "0");            	
            }
        }
    }    
    
}
