/*
 * Shows a three-tab friends screen for a slot game: the player's game friends with coin gifting, a
 * username search for sending friend requests, and a list of pending requests to accept or deny.
 * Each server call runs on its own background thread through RestClient, and most post the trimmed
 * JSON reply to the shared handler as a Message whose what code picks how to parse it and which
 * view to fill. On start, guest credentials send the player to the splash screen; other players
 * either sync friends from Facebook or are asked to connect first. Before opening the Facebook
 * session the code sets updateViewFrom, so updateView later knows whether to register the Facebook
 * account or just fetch friends. The coin balance is read from preferences into coin and written
 * back after a gift or a Facebook registration.
 */
package fenrotro.wonderfunslot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request.GraphUserCallback;
import com.facebook.Request.GraphUserListCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenrotro.wonderfunslot.dto.FBFriend;
import fenrotro.wonderfunslot.dto.User;
import fenrotro.wonderfunslot.util.RestClient;
import fenrotro.wonderfunslot.util.Util;

/**
 * Implements OnClickListener itself, so the three tab buttons, the back arrow and the send-request
 * button all reach onClick and are told apart by view id.
 */
public class FriendsActivity extends BaseActivity implements OnClickListener
{	
	/**
	 * Backs the friends tab. It is cleared and refilled on each GETFRIENDSUCCESS reply, and the
	 * gift listener indexes it with the row position stored in the gift icon's tag.
	 */
	private ArrayList<User> friendsUserArray = new ArrayList<User>();
	private ImageView backBtn;
	private ListView list_friends;
	private TextView activity_friends_tab1btn,activity_friends_tab2btn,activity_friends_tab3btn;
	public Util util;
	/**
	 * Maps friend id to username from the latest search reply. ids and usernames are filled from
	 * this same HashMap's keySet and values, which iterate in matching order, so index i of both
	 * arrays describes one user.
	 */
	private HashMap<String, String> map;
	private String[] ids;
	private String[] usernames;
	private AutoCompleteTextView searchtext;
	private Button sendrequestBtn;
	/**
	 * Target of the next friend request. It is set by picking a suggestion or by an exact name
	 * match on send, and is reset to null when a send reply arrives.
	 */
	private String friend_id = null;
	private RelativeLayout activity_friends_tab1,activity_friends_tab2,activity_friends_tab3;
	/**
	 * Mode read by updateView: 1 registers the Facebook account and then loads friends, 2 loads
	 * Facebook friends for the stored ID, and any other value does nothing.
	 */
	private int updateViewFrom = 0;
	/**
	 * Message.what codes that tell handleMessage which server reply it has received.
	 */
	private static final int GETFRIENDSUCCESS = 1;
	private static final int GETSEARCHFRIEND = 2;
	private static final int SENDFRIENDREQUEST = 3;
	private static final int GETPENDINGREQUEST = 4;
	private static final int FRIENDACCEPTDENYREQUEST = 5;
	private ListView request_listview;
	/**
	 * Cached coin balance. It gates gifting and is kept in step with the COINS preference after a
	 * gift or a Facebook bonus.
	 */
	private int coin;
	ArrayList<FBFriend> fbFriends;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Row adapter for the friends tab. getItem returns the position rather than a User, so callers
	 * look users up in the list themselves.
	 */
	public class FriendsAdapter extends BaseAdapter
	{
		private Context con;
		private ArrayList<User> userArray;
		private View.OnClickListener onSendGiftListener;

		public FriendsAdapter(Context context,ArrayList<User> userArray,OnClickListener onSendGiftListener) 
		{
			con = context;
			this.userArray = userArray;
			this.onSendGiftListener = onSendGiftListener;
		}

		@Override
		public int getCount() 
		{

			return userArray.size();
		}

		@Override
		public Object getItem(int position) 
		{

			return position;
		}

		@Override
		public long getItemId(int position) 
		{

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			
			if (convertView == null) 
			{
				LayoutInflater inflater = (LayoutInflater) con
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.activity_friends_list_row, parent, false);
			}

			TextView friendname = (TextView) convertView
					.findViewById(R.id.activity_friend_name);
			ImageView send_gift = (ImageView) convertView
					.findViewById(R.id.activity_friend_send_gift);
			friendname.setText(userArray.get(position).getName());
			// The tag is reset on every bind because rows are recycled. The handler builds this
			// adapter over friendsUserArray itself, so this position is also the index the gift
			// listener reads there.
			send_gift.setTag(position);
			send_gift.setOnClickListener(onSendGiftListener);
			return convertView;
		}

	}
	/**
	 * Gift flow. The player needs at least 200 coins just to open the dialog. The amount must be
	 * non-empty, at most 9 characters so parseInt stays within int range, strictly below the
	 * balance, and at least 20. Example with coin 500: "600" fails the balance check, "500" also
	 * fails because the test is strict, "10" is below the minimum, and "250" dismisses the dialog
	 * and sends.
	 */
	private OnClickListener onSendGiftClickListener = new OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			final int index = (Integer) v.getTag();
			if (coin >= 200) 
			{
				final Dialog mDialog = new Dialog(FriendsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.setContentView(R.layout.dialog_send_gift);
				mDialog.setCancelable(true);
				final EditText mCoinsEditText = (EditText) mDialog.findViewById(R.id.editTextCoins);
				mDialog.findViewById(R.id.dialog_send_gift).setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if (mCoinsEditText.getText().toString().trim().length() > 0)
						{
							if (mCoinsEditText.getText().toString().trim().length() < 10)
							{
								int sendCoins = Integer.parseInt(mCoinsEditText.getText().toString());
								if (sendCoins < coin) 
								{
									if (sendCoins >= 20) 
									{
										mDialog.dismiss();
										// The receiver is found through the tag index captured
										// when the icon was clicked, not through the dialog.
										sendGiftToFriend(friendsUserArray.get(index).getUserId(), sendCoins);
									} 
									else 
										Toast.makeText(FriendsActivity.this,
												"please enter minimum 20 coins!", Toast.LENGTH_LONG).show();
								} 
								else 
								{
									Toast.makeText(FriendsActivity.this,
											"You must have sufficient coins!", Toast.LENGTH_LONG).show();
								}
							} 
							else 
							{
								Toast.makeText(FriendsActivity.this,
										"Invalid coins!", Toast.LENGTH_LONG).show();
							}
						} 
						else 
						{
							Util.showMessageDialog(FriendsActivity.this, "Error",
									"Enter coins.");
						}
					}
				});
				mDialog.show();
			} 
			else 
				Toast.makeText(FriendsActivity.this,"You must have 200 coins!", Toast.LENGTH_LONG).show();
		}
	};
	
	
	/**
	 * Row adapter for pending requests. Each bind creates new accept and deny listeners that
	 * capture the final position; accept sends action "1" and deny sends "0".
	 */
	public class RequestAdapter extends BaseAdapter
	{
		private Context con;
		private ArrayList<User> userArray;

		public RequestAdapter(Context context,ArrayList<User> userArray) 
		{
			con = context;
			this.userArray = userArray;
		}

		@Override
		public int getCount() 
		{

			return userArray.size();
		}

		@Override
		public Object getItem(int position) 
		{

			return position;
		}

		@Override
		public long getItemId(int position) 
		{

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			
			if (convertView == null) 
			{
				LayoutInflater inflater = (LayoutInflater) con
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.activity_friends_list_request_row, parent, false);
			}

			TextView friendname = (TextView) convertView
					.findViewById(R.id.activity_friend_name);
			ImageView deny = (ImageView) convertView.findViewById(R.id.activity_friend_request_deny);
			ImageView accept   = (ImageView) convertView.findViewById(R.id.activity_friend_request_accept);
			friendname.setText(userArray.get(position).getName());
			deny.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					AcceptOrDeny(userArray.get(position).getUserId(),"0");
				}
			});
			accept.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					AcceptOrDeny(userArray.get(position).getUserId(),"1");
				}
			});
			return convertView;
		}

	}
	
	/**
	 * Created with no Looper argument during activity construction, so it is bound to the main
	 * thread. That lets handleMessage update views with replies that worker threads post.
	 */
	private Handler handler = new Handler() 
	{
		
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// A friends reply with status "1" carries a "friends" array of objects holding user_id
			// and username. Any other status leaves the current list as it is.
			if (msg.what == GETFRIENDSUCCESS) 
			{

				String response = msg.obj.toString();
				JSONArray JArray = null;
				FriendsAdapter friendsAdapter;
				try 
				{
					JSONObject jObj = new JSONObject(response);
					String status = jObj.getString("status");
					Log.i("log_tag", "status : "+status);
					if (status.equalsIgnoreCase("1")) 
					{
						try 
						{
							JArray = jObj.getJSONArray("friends");
						} catch (JSONException e) 
						{
							e.printStackTrace();
						}
						// Clearing first keeps repeated loads, such as each tab1 click, from
						// duplicating rows. A new adapter is then set over the refilled list.
						friendsUserArray.clear();
						for (int i = 0; i < JArray.length(); i++) 
						{
							try 
							{
								User user = new User();
								user.setUserId(JArray.getJSONObject(i).getInt("user_id"));
								user.setName(JArray.getJSONObject(i).getString("username"));
								friendsUserArray.add(user);
							} catch (JSONException e) 
							{
								e.printStackTrace();
							}
						}
						friendsAdapter = new FriendsAdapter(FriendsActivity.this,friendsUserArray, onSendGiftClickListener);
						list_friends.setAdapter(friendsAdapter);
					} 
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			else if(msg.what == GETSEARCHFRIEND)
			{
					String response = msg.obj.toString();
					JSONArray JArrayfrnd_id = null;
					JSONArray JArrayfrnd_name = null;
					// The map is rebuilt for every search reply, so suggestions and name matching
					// reflect only the most recently handled reply.
					map = new HashMap<String, String>();
					try 
					{
						JSONObject jObj = new JSONObject(response);
						String status = jObj.getString("status");
						Log.i("log_tag", "search friend status : "+status);
						if (status.equalsIgnoreCase("1")) 
						{
							try 
							{
								// The search reply holds two parallel arrays, and entry i of
								// friend_id pairs with entry i of username.
								JArrayfrnd_id = jObj.getJSONArray("friend_id");
								JArrayfrnd_name = jObj.getJSONArray("username");
							} catch (JSONException e) 
							{
								e.printStackTrace();
							}
							for (int i = 0; i < JArrayfrnd_id.length(); i++) 
							{
								try 
								{
									map.put(JArrayfrnd_id.getString(i),JArrayfrnd_name.getString(i));
								} catch (JSONException e) 
								{
									e.printStackTrace();
								}
							}
							ids = new String[map.size()];
							usernames = new String[map.size()];
							// Example: a map of {"7"="bob", "9"="ann"} yields ids and usernames in
							// the same shared order, such as ["7","9"] and ["bob","ann"]. The
							// suggestion adapter shows usernames only.
							map.keySet().toArray(ids);
							map.values().toArray(usernames);

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(FriendsActivity.this, R.layout.autocompletelistitem, usernames);
							searchtext.setAdapter(adapter);
						} 

					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
			}
			else if(msg.what == SENDFRIENDREQUEST)
			{
					String response = msg.obj.toString();
					// Cleared on every reply, so the next send needs a fresh pick or name match.
					// Status "1" means sent and "2" means already pending; "3" and "0" only clear
					// the search box.
					friend_id = null;
					JSONObject jObj;
					try 
					{
						jObj = new JSONObject(response);
						String status = jObj.getString("status");
						if(status.equalsIgnoreCase("1"))
						{
							Toast.makeText(FriendsActivity.this, "friends request sent successfully", Toast.LENGTH_LONG).show();
							searchtext.setText("");
							
						}
						else if(status.equalsIgnoreCase("2"))
						{
							Toast.makeText(FriendsActivity.this, "friends request already sent or In pending", Toast.LENGTH_LONG).show();
							searchtext.setText("");
						}
						else if(status.equalsIgnoreCase("3"))
						{
							searchtext.setText("");
						}
						else if(status.equalsIgnoreCase("0"))
						{
							searchtext.setText("");
						}
							
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
			}
			else if(msg.what == GETPENDINGREQUEST)
			{
				// A pending reply with status "1" has a "pending_request" object with parallel
				// username and user_id arrays, and the list is shown. Status "2" hides the list.
				String response = msg.obj.toString();
				JSONObject jObj;
				JSONArray JArrayusername = null;
				RequestAdapter pendingRequestAdapter ; 
				JSONArray JArrayuser_id = null;
				try 
				{
					jObj = new JSONObject(response);
					String status = jObj.getString("status");
					
					Log.i("log_tag", "pending Request status : "+status);
					if(status.equalsIgnoreCase("1"))
					{
						try 
						{
							JSONObject jpendingobj = jObj.getJSONObject("pending_request");
							JArrayusername = jpendingobj.getJSONArray("username");
							JArrayuser_id = jpendingobj.getJSONArray("user_id");
						} catch (JSONException e) 
						{
							e.printStackTrace();
						}
						ArrayList<User> pendingUserArray = new ArrayList<User>();
						for (int i = 0; i < JArrayusername.length(); i++) 
						{
							try 
							{
								User user = new User();
								user.setUserId(JArrayuser_id.getInt(i));
								user.setName(JArrayusername.getString(i));
								pendingUserArray.add(user);
							} catch (JSONException e) 
							{
								e.printStackTrace();
							}
						}
						pendingRequestAdapter = new RequestAdapter(FriendsActivity.this, pendingUserArray);
						request_listview.setAdapter(pendingRequestAdapter	);
						request_listview.setVisibility(View.VISIBLE);
						
					}
					else if(status.equalsIgnoreCase("2"))
					{
						request_listview.setVisibility(View.GONE);
					}
					
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}	
			}
			else if (msg.what == FRIENDACCEPTDENYREQUEST)
			{
				String response = msg.obj.toString();
				JSONObject jObj;
				try {
					jObj = new JSONObject(response);
					String status = jObj.getString("status");
					Log.i("log_tag", "pending Request status : "+status);
					// After a successful accept or deny (status "1" or "2"), the pending list is
					// fetched again so the handled request drops out.
					if(status.equalsIgnoreCase("1") || status.equalsIgnoreCase("2"))
					{
						getPendingRequest();
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);	
		String uname = mPref.getString(Util.USER_NAME, "");
		String pass = mPref.getString(Util.USER_PASSWORD, "");
		// Stored guest credentials are redirected to the splash screen and the activity finishes
		// before any views or listeners are set up.
		if (uname.equalsIgnoreCase("guest1") && pass.equalsIgnoreCase("guest1"))
		{
			startActivity(new Intent(FriendsActivity.this, SplashActivity.class));
			finish();
		} 
		else 
		{
			// Balance is loaded once here. Later gifts and Facebook bonuses update both this field
			// and the preference.
			coin = mPref.getInt(Util.COINS, 0);
		    AdView adView = (AdView)this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
			
			activity_friends_tab1 = (RelativeLayout) findViewById(R.id.activity_friends_relative_tab1);
			activity_friends_tab2 = (RelativeLayout) findViewById(R.id.activity_friends_relative_tab2);
			activity_friends_tab3 = (RelativeLayout) findViewById(R.id.activity_friends_relative_tab3);
			activity_friends_tab1btn = (TextView) findViewById(R.id.activity_friends_button_tab1);
			activity_friends_tab2btn = (TextView) findViewById(R.id.activity_friends_button_tab2);
			activity_friends_tab3btn = (TextView) findViewById(R.id.activity_friends_button_tab3);
			list_friends = (ListView) findViewById(R.id.activity_button1_textview);
			request_listview =(ListView) findViewById(R.id.listview_requestlist);
			backBtn = (ImageView) findViewById(R.id.activity_friends_arrow_back);
			sendrequestBtn = (Button) findViewById(R.id.addfriend_sendrequest);
			searchtext = (AutoCompleteTextView) findViewById(R.id.addfriend_autocompletetext);
			// Suggestions appear after three characters, which matches afterTextChanged starting a
			// search only when the text length exceeds 2.
			searchtext.setThreshold(3);
			activity_friends_tab1btn.setOnClickListener(this);
			activity_friends_tab2btn.setOnClickListener(this);
			activity_friends_tab3btn.setOnClickListener(this);
			backBtn.setOnClickListener(this);
			sendrequestBtn.setOnClickListener(this);
			
			// Either flag counts as a linked Facebook account, so its friends are synced without
			// asking.
			if(mPref.getBoolean(Util.IS_SIGNUP_FROM_FACEBOOK, false)||mPref.getBoolean(Util.FACEBOOK_CONNECTED, false))
			{
				syncFriendsWithFacebook();
			}
			else
			{
				showDialogConnectWithFacebook();
			}
			searchtext.addTextChangedListener(new TextWatcher() 
			{
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after)
				{
				
				}
				
				@Override
				public void afterTextChanged(Editable s)
				{
					String serchtext = s.toString();
					// Every edit at three characters or more starts a new search thread. Typing
					// "abcd" searches for "abc" and then "abcd", and the map reflects whichever
					// reply is handled last.
					if(serchtext.length() > 2)
					searchfriends(serchtext);
				}
			});
			searchtext.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
					// Maps the chosen name back to its id through the parallel arrays. If two ids
					// share a username, indexOf returns the first match, so the first such id is
					// used.
					friend_id = ids[Arrays.asList(usernames).indexOf(parent.getItemAtPosition(position))];
				}
			});
		}
	}
	
	/**
	 * Non-cancelable prompt: connecting starts the Facebook login flow, while "No" loads the game
	 * friends list without Facebook.
	 */
	private void showDialogConnectWithFacebook() 
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FriendsActivity.this);
		alertDialogBuilder.setTitle("Wonder Fun Slots");
		alertDialogBuilder
				.setMessage("Check How's your facebook friends playing!")
				.setCancelable(false)
				.setPositiveButton("Connect to Facebook",
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
								ConnectToFacebook();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id)
							{
								getFriends();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Mode 2: with an open session, Facebook friends are fetched at once. Otherwise a read session
	 * is opened; its callback handles only failures, by showing the message and replacing the
	 * session with createSession(). A successful login is picked up in onActivityResult.
	 */
	private void syncFriendsWithFacebook()
	{
		updateViewFrom = 2;
		if (mSession.isOpened()) 
		{
			updateView();
		} 
		else 
		{
			Session.StatusCallback callback = new Session.StatusCallback()
			{
				@Override
				public void call(Session session, SessionState state,Exception exception)
				{
					if (exception != null) 
					{
						new AlertDialog.Builder(FriendsActivity.this)
								.setTitle("Login failed")
								.setMessage(exception.getMessage())
								.setPositiveButton("Ok", null).show();
						mSession = createSession();
					}
				}
			};
			mSession.openForRead(new Session.OpenRequest(this).setCallback(callback));
		}
	}
	
	/**
	 * Same session handling as syncFriendsWithFacebook but in mode 1, so a successful login
	 * registers the Facebook ID with the server first.
	 */
	private void ConnectToFacebook() 
	{
		updateViewFrom = 1;
		if (mSession.isOpened()) 
		{
			updateView();
		} 
		else 
		{
			Session.StatusCallback callback = new Session.StatusCallback() 
			{
				@Override
				public void call(Session session, SessionState state,Exception exception) 
				{
					if (exception != null) 
					{
						new AlertDialog.Builder(FriendsActivity.this)
								.setTitle("Login failed")
								.setMessage(exception.getMessage())
								.setPositiveButton("Ok", null).show();
						mSession = createSession();
					}
				}
			};
			mSession.openForRead(new Session.OpenRequest(this).setCallback(callback));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The session processes the login result, and updateView runs only if the result was
		// handled and the session is now open.
		if (mSession.onActivityResult(this, requestCode, resultCode, data) 
				&& mSession.getState().isOpened())
		{
			mSession.onActivityResult(this, requestCode, resultCode, data);
			updateView();
		} 
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Stores the active session in the saved state so the login survives activity recreation.
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	private void updateView() {
		// Dispatches on the mode set just before the session was opened or found open.
		switch (updateViewFrom)
		{
		case 1:
			com.facebook.Request
					.newMeRequest(
							mSession,
							new GraphUserCallback() 
							{
								@Override
								public void onCompleted(GraphUser user,	Response response) 
								{
									if (user == null)
										return;
									// Builds the large profile picture address from the Graph user
									// ID, which is sent to the server along with that ID.
									String fb_profile_image = "http://graph.facebook.com/"+user.getId()+"/picture?type=large";
									if(Util.isInternetOn(FriendsActivity.this))
									registerToFacebook(user.getId(),fb_profile_image);
									else
									{
									Toast.makeText(FriendsActivity.this,"No Internet connection", Toast.LENGTH_LONG).show();
									}
								}
							}).executeAsync();
			break;
		case 2:
			getFacebookFriends(mPref.getString(Util.FACEBOOK_ID, ""));
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Posts the player id, Facebook ID, picture address and GCM registration id (sent as both
	 * device_id and gcm_registration_id) to register.php. Status "1" stores the Facebook ID and
	 * link flags, adds a 100-coin bonus and loads Facebook friends. Status "2" reports that the
	 * account is already registered, and any other status reports failure; both then fall back to
	 * the plain friends list.
	 */
	private void registerToFacebook(final String fb_id, final String fb_profile_image) 
	{		
		mProgressDialog = ProgressDialog.show(FriendsActivity.this, "Please wait",
				"connecting to facebook...", true);
		new Thread(new Runnable() 
		{

			public void run() 
			{
				RestClient client = new RestClient(url + "register.php");
			
				client.AddParam("user_id", "" + mPref.getInt(Util.USER_ID, 0));
				client.AddParam("facebook_id", fb_id);	
				client.AddParam("fb_profile_image", fb_profile_image);
				client.AddParam("device_id", mPref.getString("registration_id", ""));//GET DEVICE ID FROM GCM
				client.AddParam("device_type", "android");
				client.AddParam("gcm_registration_id", mPref.getString("registration_id", ""));
				Util.iLog("user_id :"+ mPref.getInt(Util.USER_ID, 0)+":: facebook_id :"+fb_id+":: fb_profile_image :"+fb_profile_image+":: device_id :android_id");
				try 
				{
					client.Execute();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				String response = client.getResponse().trim();
				Util.iLog("RegisterwithFacebook Response :" + response);
				mProgressDialog.dismiss();
				JSONObject jObj;
				try 
				{
					jObj = new JSONObject(response);
					String status = jObj.getString("status");
					if (status.equalsIgnoreCase("1")) 
					{
						mPref.edit().putString(Util.FACEBOOK_ID, fb_id).commit();
						mPref.edit().putBoolean(Util.IS_SIGNUP_FROM_FACEBOOK, false).commit();
						mPref.edit().putBoolean(Util.FACEBOOK_CONNECTED, true).commit();
						mPref.edit().putBoolean(Util.FB_SKIPPED, true).commit();
						// The bonus is added to the stored balance, not the cached field. For
						// example, 500 stored becomes 600 in both.
						coin = mPref.getInt(Util.COINS, 0) + 100;
						mPref.edit().putInt(Util.COINS, coin).commit();
						// Posted to the UI thread because getFacebookFriends shows a
						// ProgressDialog.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run() 
							{
								getFacebookFriends(fb_id);
							}
						});
					}
					else if(status.equalsIgnoreCase("2"))
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run() 
							{
								Toast.makeText(getApplicationContext(), "Error: This facebook account has been already registered!", Toast.LENGTH_LONG).show();
								getFriends();
							}
						});
					}
					else 
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run() 
							{
								Toast.makeText(getApplicationContext(), "Error: Failed to connect", Toast.LENGTH_LONG).show();
								getFriends();
							}
						});
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Fetches the Facebook friend list and wraps it as {"friends_array":[{"user_name":...,
	 * "id":...}]}. A non-empty list is sent to the server, which then loads the game friends. With
	 * no friends, the dialog is simply dismissed and no server list is loaded here.
	 */
	private void getFacebookFriends(String userId) 
	{
		mProgressDialog = ProgressDialog.show(FriendsActivity.this, "Please wait",
				"loading...", true);
		com.facebook.Request friends_request = com.facebook.Request
				.newMyFriendsRequest(mSession, new GraphUserListCallback()
				{
					@Override
					public void onCompleted(List<GraphUser> users, Response response)
					{
						JSONArray jsonArray;
						JSONObject friendObject;
						try 
						{
							jsonArray = new JSONArray();
							for (int i = 0; i < users.size(); i++)
							{
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("user_name",users.get(i).getName());
								jsonObject.put("id", users.get(i).getId());
								Log.e("log_tag", "user_name "+ users.get(i).getUsername());
								Log.e("log_tag", "full_name " + users.get(i).getName());
								jsonArray.put(jsonObject);
							}
							friendObject = new JSONObject();
							friendObject.put("friends_array", jsonArray);
							Log.e("TAG", "jsonArray -- "+ friendObject.toString());
							if(users.size()>0)
							{
							AddFbFriends(friendObject.toString());
							}
							else
							{
								mProgressDialog.dismiss();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
		friends_request.executeAsync();
	}
	
	/**
	 * Uploads the Facebook friend JSON for the player to add_fb_friends.php, then reloads the game
	 * friends list whatever the reply says.
	 */
	private void AddFbFriends(final String friends) 
	{
		new Thread(new Runnable() 
		{

			public void run() 
			{
				
					RestClient client = new RestClient(url + "add_fb_friends.php");
				
					client.AddParam("user_id", "" + mPref.getInt(Util.USER_ID, 0));
					client.AddParam("facebook_friends", friends);	
					try 
					{
						client.Execute();
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
					mProgressDialog.dismiss();
					String response = client.getResponse().trim();
					Util.iLog("Add Facebook friend service Response :" + response);
					// Callable from this worker thread because getFriends shows its dialog through
					// runOnUiThread and does its request on a new thread.
					getFriends();
			}
		}).start();
	}
	
	/**
	 * Posts sender, receiver and amount to send_gift.php. Only status "1" deducts the amount from
	 * the balance and saves it. For example, coin 500 with a 120-coin gift leaves 380.
	 */
	private void sendGiftToFriend(final int receiverId, final int giftCoins) 
	{
		mProgressDialog = ProgressDialog.show(FriendsActivity.this, "Please wait",
				"sending gift...", true);
		new Thread(new Runnable() 
		{

			public void run() 
			{
				RestClient client = new RestClient(url + "send_gift.php");
				client.AddParam("receiver_id", "" + receiverId);
				client.AddParam("coins", "" + giftCoins);
				client.AddParam("sender_id", "" + mPref.getInt(Util.USER_ID, 0));
				Util.iLog("sender_id :"+ mPref.getInt(Util.USER_ID, 0)+":: coins :"+giftCoins+":: receiver_id :"+receiverId);
				try 
				{
					client.Execute();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				mProgressDialog.dismiss();
				String response = client.getResponse().trim();
				Util.iLog("onSendGiftClickListener service Response :" + response);
				try 
				{
					JSONObject result = new JSONObject(response);
					if (result.getString("status").equalsIgnoreCase("1")) 
					{
						coin -= giftCoins;
						mPref.edit().putInt(Util.COINS, coin).commit();
						runOnUiThread(new Runnable() 
						{
							@Override
							public void run() 
							{	
								Toast.makeText(FriendsActivity.this, "successfully sent!",	Toast.LENGTH_LONG).show();
							}
						});
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Repeatedly moves the first child to the end of the child list until currentView is first, so
	 * it draws beneath its siblings. Example with children [A,B,C,D] and currentView C at index 2:
	 * the first pass gives [B,C,D,A], the second gives [C,D,A,B], and the others keep their order.
	 */
	private void moveToBack(View currentView) 
	{
		ViewGroup vg = (ViewGroup) currentView.getParent();
		int index = vg.indexOfChild(currentView);
		for (int i = 0; i < index; i++) 
		{
			vg.bringChildToFront(vg.getChildAt(0));
		}
		vg.invalidate();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// The interstitial is requested after the default back handling has run.
		displayInterstitial();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// Tab 1 also clears the search box and reloads the friends list from the server.
		case R.id.activity_friends_button_tab1:
			moveToBack(activity_friends_tab3);
			if(searchtext.getText().length() >0)
			{
				searchtext.setText("");
			}
			getFriends();
			break;
		case R.id.activity_friends_button_tab2:
			moveToBack(activity_friends_tab1);
			break;
		// Tab 3 also fetches pending requests; tab 2 only changes which layout is at the back.
		case R.id.activity_friends_button_tab3:
			moveToBack(activity_friends_tab2);
			getPendingRequest();
			if(searchtext.getText().length() >0)
			{
				searchtext.setText("");
			}
			break;
		case R.id.activity_friends_arrow_back:
			displayInterstitial();
			finish();
			break;
		case R.id.addfriend_sendrequest:
			// The typed name is also searched, but that reply arrives later, so matching uses the
			// map from earlier replies. Names longer than 3 characters must equal a map value
			// exactly, case-sensitive. If several ids share the name, the loop keeps the last
			// entry it visits. A 3-character name such as "bob" skips matching and reuses any
			// friend_id from an earlier suggestion pick.
			String typedName =searchtext.getText().toString().trim();
			searchfriends(typedName);
			if(typedName.length()>3)
			{
				if(map != null && map.containsValue(typedName))
				{
					for (Map.Entry<String, String> entry : map.entrySet()) 
					{
						if (entry.getValue( ).equals(typedName))
						{
							friend_id = entry.getKey();
						}
					}
				}
				else
				{
					friend_id = null;
					Toast.makeText(this, "User is not available in Wonder Fun slot", Toast.LENGTH_LONG).show();
				}
				
			}
			if(friend_id != null)
			{
				sendRequest(friend_id);
			}
			break;
		   default:
			  break;
		}
	}
	
	/**
	 * Asks getpendingrequest.php for the player's pending requests and hands the reply to the
	 * handler. No dialog is shown here; the shared one is dismissed.
	 */
	private void getPendingRequest()
	{
		
		new Thread(new Runnable() 
		{

			public void run() 
			{
				RestClient client = new RestClient(url + "getpendingrequest.php");
				Util.iLog("pending request parameter :user_id :" + mPref.getInt(Util.USER_ID, 0));
				client.AddParam("user_id", "" + mPref.getInt(Util.USER_ID, 0));
				try 
				{
					client.Execute();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				String response = client.getResponse().trim();
				Util.iLog("getPendingRequest service response:"+response);
				mProgressDialog.dismiss();
				Message msg=new Message();
				msg.obj=response;
				msg.what=GETPENDINGREQUEST;		
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * Sends a friend request for the given id to send_request.php; the handler reports the outcome
	 * and clears friend_id.
	 */
	private void sendRequest(final String friend_id) 
	{
		new Thread(new Runnable() 
		{

			public void run() 
			{
				RestClient client = new RestClient(url + "send_request.php");
				client.AddParam("friend_id", friend_id);
				client.AddParam("user_id", "" + mPref.getInt(Util.USER_ID, 0));	
				try 
				{
					client.Execute();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				String response = client.getResponse().trim();
				Util.iLog("sendRequest service Response :" + response);
				mProgressDialog.dismiss();
				Message msg = new Message();
				msg.obj = response;
				msg.what = SENDFRIENDREQUEST;		
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Queries searchfriend.php with the partial username and posts the reply for the handler to
	 * turn into suggestions. No progress dialog is involved.
	 */
	private void searchfriends(final String searchtext) 
	{
		new Thread(new Runnable() 
		{

			public void run() 
			{
				RestClient client = new RestClient(url + "searchfriend.php");
				Log.i("log_tag", "search parameters :: user_id :" + mPref.getInt(Util.USER_ID, 0)+":: friend_username :"+searchtext);
				client.AddParam("friend_username", searchtext);
				client.AddParam("user_id", "" + mPref.getInt(Util.USER_ID, 0));	
				try 
				{
					client.Execute();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				String response = client.getResponse().trim();
				Util.iLog("searchfriend service Response :" + response);
				Message msg = new Message();
				msg.obj = response;
				msg.what = GETSEARCHFRIEND;		
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The dialog is shown through runOnUiThread so this method can be called from worker threads
	 * as well, while the request itself always runs on a new thread.
	 */
	private void getFriends() 
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				mProgressDialog = ProgressDialog.show(FriendsActivity.this, "","loading...", true);
			}
		});
		new Thread(new Runnable() 
		{

			public void run() 
			{
				RestClient client = new RestClient(url	+ "getfriends.php");
				client.AddParam("user_id", "" + mPref.getInt(Util.USER_ID, 0));
				try {
					client.Execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String response = client.getResponse().trim();
				Util.iLog("getfriends service Response :" + response);
				mProgressDialog.dismiss();
				Message msg = new Message();
				msg.obj = response;
				msg.what = GETFRIENDSUCCESS;		
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Sends action "1" (accept) or "0" (deny) for one pending request to accept_deny.php. The
	 * handler then refreshes the pending list when the status is "1" or "2".
	 */
	private void AcceptOrDeny(final int friendID , final String action) 
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				RestClient client = new RestClient(url	+ "accept_deny.php");
				client.AddParam("user_id", "" + mPref.getInt(Util.USER_ID, 0));
				client.AddParam("friend_id", "" +friendID);
				client.AddParam("action",action);
				try {
					client.Execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String response = client.getResponse().trim();
				Util.iLog("Accept or deny service Response :" + response);
				mProgressDialog.dismiss();
				Message msg = new Message();
				msg.obj = response;
				msg.what = FRIENDACCEPTDENYREQUEST;		
				handler.sendMessage(msg);
				
			}
		}).start();
	}
}
