/*
 * Wraps the SendBird chat SDK for a single open channel and relays connection events, messages and
 * errors to native code through PlatformHelper. Connecting is a chain of callbacks: log in with
 * the nickname, update the user's nickname, fetch the channel by URL, enter it, store it, register
 * the message handler, and finally report connected. A failure at any step reports
 * SENDBIRD_ERR_CONNECT. sendMessage needs the stored channel. The activity set by init gates
 * connect, sendMessage and disconnect. onPause and onResume remove and re-add the channel handler.
 */
package com.dormedor.sendbird;

import android.util.Log;

import com.dormedor.platform.PlatformHelper;
import com.sendbird.android.AdminMessage;
import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.FileMessage;
import com.sendbird.android.OpenChannel;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;
import com.sendbird.android.UserMessage;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SendBirdHandler {

	private static final String TAG = "[SendBirdHandler]";
	private static final String APP_ID = "YOUR_SENDBIRD_APP_ID";
	private static Cocos2dxActivity mActivity = null;

	// Error codes reported to native code.
	public static final int SENDBIRD_ERR_CONNECT = 10000;					// 접속 실패
	public static final int SENDBIRD_ERR_SEND_CHAT = 10001;					// 메시지 전송 실패
	
	public static final int ERR_INVALID_INITIALIZATION = 800100;			// 서버 접속 실패 (정보값 inValid)
	public static final int ERR_INVALID_PARAMETER = 800110;					// 서버 접속 실패 (잘못된 파라미터로 호출) 
	public static final int ERR_NETWORK = 800120;							// 서버 접속 실패
	public static final int ERR_NETWORK_ROUTING_ERROR = 800121;				// 서버 접속 실패
	public static final int ERR_MALFORMED_DATA = 800130;					// 메시지 전송 실패
	public static final int ERR_MALFORMED_ERROR_DATA = 800140;				// 메시지 전송 실패
	public static final int ERR_WRONG_CHANNEL_TYPE = 800150;				// 서버 접속 실패
	public static final int ERR_MARK_AS_READ_RATE_LIMIT_EXCEEDED = 800160;	// 서버 접속 실패
	public static final int ERR_QUERY_IN_PROGRESS = 800170;					// 서버 접속 실패
	public static final int ERR_ACK_TIMEOUT = 800180;						// 메시지 전송 실패
	public static final int ERR_LOGIN_TIMEOUT = 800190;						// 서버 접속 실패
	public static final int ERR_WEBSOCKET_CONNECTION_CLOSED = 800200;		// 서버 접속 실패
	public static final int ERR_WEBSOCKET_CONNECTION_FAILED = 800210;		// 서버 접속 실패
	public static final int ERR_REQUEST_FAILED = 800220;					// 메시지 전송 실패
	
	/**
	 * Fixed key under which the channel handler is added and later removed in onPause.
	 */
	private static final String IDENTIFIER = "SendBirdOpenChat"; 
	/**
	 * Stored so that the asynchronous callbacks can read the values given to connect. The receive
	 * handler also filters incoming events by mChannelURL.
	 */
	String mNickname = "";
	String mChannelURL = "";
	
	private OpenChannel mOpenChannel = null;

	public Cocos2dxActivity getActivity() {
		return mActivity;
	}

	public void setActivity(Cocos2dxActivity activity) {
		mActivity = activity;
	}

	public String getNickname() {
		return mNickname;
	}

	public void setNickname(String nickname) {
		mNickname = nickname;
	}

	public String getChannelURL() {
		return mChannelURL;
	}

	public void setChannelURL(String channelURL) {
		mChannelURL = channelURL;
	}
	
	public OpenChannel getOpenChannel() {
		return mOpenChannel;
	}

	public void setOpenChannel(OpenChannel openChannel) {
		this.mOpenChannel = openChannel;
	}

	private static SendBirdHandler mInstance = null;

	public static SendBirdHandler getInstance() {
		if (mInstance == null)
			mInstance = new SendBirdHandler();

		return mInstance;
	}

	/**
	 * Errors from SDK init are only printed; nothing is reported to native code.
	 */
	public void init(Cocos2dxActivity activity) {
		setActivity(activity);
		try {
			SendBird.init(APP_ID, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void connect(String nickName, String channelURL) {
		// With no activity set, the call returns silently and sends no error to native code.
		if (getActivity() != null) {
			try {
				setNickname(nickName);
				setChannelURL(channelURL);
				
				SendBird.connect(nickName, new SendBird.ConnectHandler() {
					@Override
					public void onConnected(User user, SendBirdException e) {
						if (e != null) {
							// Error!
							PlatformHelper.getInstance().sendNativeOnChatError(SENDBIRD_ERR_CONNECT);
							return;
						}
						
						// Reads the stored field, not the argument. A second connect call made
						// before this callback runs changes which nickname gets applied.
						String nickName = SendBirdHandler.this.getNickname();

						SendBird.updateCurrentUserInfo(nickName, null, new SendBird.UserInfoUpdateHandler() {
							@Override
							public void onUpdated(SendBirdException e) {
								if (e != null) {
									// Error!
									PlatformHelper.getInstance().sendNativeOnChatError(SENDBIRD_ERR_CONNECT);
									return;
								}
								
								// Enter the open channel once the nickname is set.
								openChannel(SendBirdHandler.this.getChannelURL());
							}
						});
						
						
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				PlatformHelper.getInstance().sendNativeOnChatError(SENDBIRD_ERR_CONNECT);
			}
		}
	}

	private void openChannel(String channelUrl) {
		try {
			OpenChannel.getChannel(channelUrl, new OpenChannel.OpenChannelGetHandler() {
				@Override
				public void onResult(final OpenChannel openChannel, SendBirdException e) {
					if (e != null) {
						// Error!
						PlatformHelper.getInstance().sendNativeOnChatError(SENDBIRD_ERR_CONNECT);
						return;
					}

					// The channel is stored only after enter succeeds, so until then sendMessage
					// reports SENDBIRD_ERR_SEND_CHAT.
					openChannel.enter(new OpenChannel.OpenChannelEnterHandler() {
						@Override
						public void onResult(SendBirdException e) {
							if (e != null) {
								// Error!
								PlatformHelper.getInstance().sendNativeOnChatError(SENDBIRD_ERR_CONNECT);
								return;
							}
							
							setOpenChannel(openChannel);
							
							registerReciver();
							
							PlatformHelper.getInstance().sendNativeOnChatConnect();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			PlatformHelper.getInstance().sendNativeOnChatError(SENDBIRD_ERR_CONNECT);
		}
	}

	public void registerReciver() {
		try {
			// Registers the handler only while the connection state is OPEN. Otherwise nothing is
			// added (for example, onResume while disconnected), and no messages are forwarded
			// until registerReciver runs again in that state.
			if (SendBird.getConnectionState() == SendBird.ConnectionState.OPEN) {
				SendBird.addChannelHandler(IDENTIFIER, new SendBird.ChannelHandler() {
					@Override
					public void onMessageReceived(BaseChannel baseChannel, BaseMessage baseMessage) {
						// Forward user messages of the current channel to native code
						if (baseChannel.getUrl().equals(getChannelURL())) {
							if (baseMessage instanceof UserMessage) {
								UserMessage m = (UserMessage) baseMessage;
								
								String senderUser = m.getSender().getNickname();
								String message = m.getMessage();

								PlatformHelper.sendNativeOnChatReceivedMessage(senderUser, message);
							} else if (baseMessage instanceof FileMessage) {
							} else if (baseMessage instanceof AdminMessage) {
							}
						}
					}
	
					@Override
					public void onMessageDeleted(BaseChannel channel, long msgId) {
						if (channel.getUrl().equals(getChannelURL())) {
							
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disconnect() {
		Log.d(TAG, "disconnect");
		
		try {
			if (getActivity() != null) {
				// Success reports the disconnect. An exception also reports it, so native code is
				// notified either way; with no activity, nothing is sent.
				SendBird.disconnect(new SendBird.DisconnectHandler() {
			        @Override
			        public void onDisconnected() {
			        	PlatformHelper.getInstance().sendNativeOnChatDisconnect();
			        }
			    });
			}
		} catch (Exception e) {
			e.printStackTrace();
			PlatformHelper.getInstance().sendNativeOnChatDisconnect();
		}
	}
	
	public void sendMessage(final String message) {
		Log.d(TAG, "sendMessage");
		
		try {
			if (getActivity() != null) {
				if (mOpenChannel == null) {
					PlatformHelper.getInstance().sendNativeOnChatError(SENDBIRD_ERR_SEND_CHAT);
				}
				else {
					// On success the sent message also goes through the received-message call, so
					// native code shows the user's own messages the same way as incoming ones.
					mOpenChannel.sendUserMessage(message, new BaseChannel.SendUserMessageHandler() {
						@Override
						public void onSent(UserMessage userMessage, SendBirdException e) {
							if (e != null) {
								PlatformHelper.getInstance().sendNativeOnChatError(SENDBIRD_ERR_SEND_CHAT);
								return;
							}
							
							String senderUser = userMessage.getSender().getNickname();
							String message = userMessage.getMessage();
							
							PlatformHelper.sendNativeOnChatReceivedMessage(senderUser, message);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			PlatformHelper.getInstance().sendNativeOnChatError(SENDBIRD_ERR_SEND_CHAT);
		}
	}
	
	public void onPause() {
		try {
			// Removes the handler so nothing is forwarded while paused. onResume adds it back only
			// if the connection is still open.
			SendBird.removeChannelHandler(IDENTIFIER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onResume() {
		try {
			registerReciver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
