package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Main chat screen - displays posts, online users, messages, profile, search, and topic management
 */
public class ChatActivity extends Activity
{
	protected MessagePoller chatList = null;
	protected SearchPanel searchList = null;
	protected OnlinePanel onlineList = null;
	protected ChatPanel messagesList = null;
	protected PopupWindow languagePopup = null;
	
	protected String defaultLanguage = null;
	protected String language = null;
	
	protected ImageButton profilePicButton = null;
	protected LayoutInflater inflater = null;
	
	protected boolean chatAreaVisible = true;
	protected boolean checkAsyncTask = true;
	// loopj 1.4.4 holds a response handler only weakly until its reply is handled
	protected NewMessageHandler sessionHandler = null;
	

	/** Initialize the chat message list */
	protected void initChatList()
	{
		try
		{
			ListView myList = (ListView)findViewById(ChatHelper.getResourceId("id", "mylist"));
			
			// Stop existing list if any
			if (chatList != null)
				chatList.pause();
			
			chatList = new MessagePoller(this, myList);			
		}
		catch (Exception ex) {}
	}
	
	
	/**
	 * Remember the chosen photo
	 */
	protected void savePhotoUri(Uri uri)
	{
		try
		{
			// Save the pic uri string
			String uriString = uri.toString();
			ChatHelper.savePref("photo", uriString);
		}
		catch (Exception ex) {}
	}
	
	
	/** Search for a term */
	protected void searchPosts(String term)
	{
		try
		{
			// Get the components
			if (searchList == null)
			{
				ListView searchView = (ListView)findViewById(ChatHelper.getResourceId("id", "searchlist"));
				TextView queryText = (TextView)findViewById(ChatHelper.getResourceId("id", "query"));
				searchList = new SearchPanel(this, searchView, queryText);
			}
			
			// Search for posts with this term
			searchList.search(term);
			
			// Show the search panel
			setSearchVisible(true);			
		}
		catch (Exception ex) {}
	}


	/** Send a message */
	protected void showMessageDialog(String uid, String nick, int source)
	{
		try
		{
			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// Load the layout
			dialog.setContentView(ChatHelper.getResourceId("layout", "messagedialog"));
			
			// Get components
			TextView recipientName = (TextView)dialog.findViewById(ChatHelper.getResourceId("id", "recipient"));
			EditText messageView = (EditText)dialog.findViewById(ChatHelper.getResourceId("id", "mymessage"));
			
			// Show the recipient
			if (recipientName != null && nick != null)
			{
				recipientName.setText(nick);
			}
			
			// Show the dialog
			dialog.show();
			
			// Set the handlers
			Button cancelButton = (Button)dialog.findViewById(ChatHelper.getResourceId("id", "messagecancel"));
			cancelButton.setOnClickListener(new CancelDialogListener(this, messageView, dialog));
			
			Button submitButton = (Button)dialog.findViewById(ChatHelper.getResourceId("id", "messagesubmit"));
			submitButton.setOnClickListener(new PostSendListener(this, messageView, uid, nick, source, dialog));			
			
			// Play sound and show keyboard
			ChatHelper.playClickSound();
			ChatHelper.showKeyboardDelayed(messageView);
		}
		catch (Exception ex) {}
	}
	
	
	/**
	 * Send a message to a user
	 * @param uid Recipient user ID
	 * @param nick Recipient nickname
	 * @param msg Message text
	 * @param source Where the message was sent from
	 */
	protected void sendMessage(String uid, String nick, String msg, int source)
	{
		if (msg != null && uid != null)
		{
			try
			{
				msg = msg.trim();
				
				if (msg.length() != 0)
				{
					// Get my nickname
					String myNick = ChatHelper.getPref("nick");
					
					// Ask for nickname
					if (myNick == null)
					{
						// With no saved nickname nothing is sent. The send's arguments go to the
						// nickname popup instead.
						showNickPopup(false, uid, nick, msg, null, source);
					}
					else
					{
						String encNick = Uri.encode(nick);
						String encMyNick = Uri.encode(myNick);
						String encMsg = Uri.encode(msg);
						String encUid = Uri.encode(uid);
						String url = ChatHelper.serverUrl + "/chat/?ac=9" +
								"&ruid=" + encUid +
								"&rnick=" + encNick +
								"&msg=" + encMsg +
								"&nic=" + encMyNick +
								ChatHelper.getAllParams();
						ChatHelper.fetchUrl(url);
					
						// Reload the messages panel after a moment
						if ((source == 1 || source == 2) && messagesList != null)
						{
							PageLoadRunnable r = new PageLoadRunnable(this, source);
							Handler h = new Handler();
							h.postDelayed(r, 3000L);
						}
					}
				}
			}
			catch (Exception ex) {}
		}
	}

	
	/** Update the profile */
	protected void updateProfile(String nick, String status, String location, String age)
	{
		try
		{
			// A null nick throws here, so no preference is saved and nothing is sent.
			if (nick.length() < 3)
			{
				// Undo the change
				nick = LadyChatApp.getNickname();
				
				// Show error message
				int nickId = ChatHelper.getResourceId("string", "nick");
				String myNick = getResources().getString(nickId);
				int minsearchId = ChatHelper.getResourceId("string", "min_search");
				String minLength = getResources().getString(minsearchId);
				ChatHelper.showToast(myNick + " " + minLength, false);
			}
			else
			{
				ChatHelper.savePref("nick", nick);
			}
			
			// Save prefs
			if (status == null)
				status = "";
			if (location == null)
				location = "";
			if (age == null)
				age = "";
			
			ChatHelper.savePref("status", status);
			ChatHelper.savePref("location", location);
			ChatHelper.savePref("age", age);
							
			// Encode parameters
			String encNick = Uri.encode(nick);
			String encStatus = Uri.encode(status);
			String encLocation = Uri.encode(location);
			String encAge = Uri.encode(age);
						
			String url = ChatHelper.serverUrl + "/chat/?ac=7" +
					ChatHelper.getAllParams() +
					"&nic=" + encNick +
					"&sta=" + encStatus +
					"&loc=" + encLocation +
					"&age=" + encAge;
			
			// Check if logged in
			if (isLoggedIn())
				ChatHelper.fetchUrl(url);
		}
		catch (Exception ex) {}
	}
	
	
	/**
	 * Post to the chat, either as a new topic or as a reply
	 * @param topic Topic sent with the post
	 * @param text Post text
	 * @param topicInfo Topic being replied to, or null for a new topic
	 */
	protected void sendPost(String topic, String text, String[] topicInfo)
	{
		if (text != null)
		{
			try
			{
				text = text.trim();
				
				if (text.length() != 0)
				{
					// Filter null
					if (topic == null)
					{
						topic = "";
					}
					
					// Get my nickname
					String myNick = ChatHelper.getPref("nick");
					
					// Ask for nickname
					if (myNick == null)
					{
						showNickPopup(true, topic, text, null, topicInfo, 0);
					}
					else
					{
						String encNick = Uri.encode(myNick);
						String encText = Uri.encode(text);
						
						// Check if they chose a photo
						String photo = ChatHelper.getPref("photo");
						// The photo flag is sent only when a picked photo URI has been stored.
						String photoString = (photo == null) ? "" : "&pho=1";
						
						// Start building the complete url
						String url = "&pos=" + encText + "&top=" + Uri.encode(topic) +
								"&nic=" + encNick + photoString;
									
						// Check for new topic
						if (topicInfo == null)
						{
							url = ChatHelper.serverUrl + "/chat/?ac=3" + url;
							url += ChatHelper.getAllParams();
						}
						else
						{
							// topicInfo must hold at least three entries: [1] is cid and [2] is
							// tid. showTopicDialog displays [0] as HTML.
							String cid = topicInfo[1];
							String tid = topicInfo[2];
							url = url + "&cid=" + Uri.encode(cid) + "&tid=" + Uri.encode(tid);
							url = ChatHelper.serverUrl + "/chat/?ac=4" + url;
							url += ChatHelper.getAllParams();
						}
						
						ChatHelper.fetchUrl(url);
						
						// Refresh the chat
						FetchNewDataTask r = new FetchNewDataTask(this);
						Handler h = new Handler();
						h.postDelayed(r, 2000L);						
					}
				}
			}
			catch (Exception ex) {}
		}
	}
	
	
	/** Toggle chat area display */
	protected void setChatAreaVisible(boolean visible)
	{
		try
		{
			View chatView = findViewById(ChatHelper.getResourceId("id", "chatarea"));
			
			if (visible)
			{
				// Show the list
				ChatHelper.showView(chatView);
				// The flag is set before polling restarts. closeMessages and closeOnline use it to
				// decide whether to resume polling. A null chatList throws after the view is
				// already toggled.
				chatAreaVisible = true;
				chatList.start();
			}
			else
			{
				// Hide the list
				ChatHelper.hideView(chatView);
				chatAreaVisible = false;
				chatList.stopRefresh();
			}
		}
		catch (Exception ex) {}
	}
	
	
	/** Show popup to ask for a nickname before posting */
	protected void showNickPopup(boolean isPost, String uidOrTopic, String nickOrText, String message, String[] topicInfo, int source)
	{
		try
		{
			// Get the layout
			int nicklayoutId = ChatHelper.getResourceId("layout", "nickpopup");
			View nickLayout = inflater.inflate(nicklayoutId, null);
			
			// Get components
			EditText nickEdit = (EditText)nickLayout.findViewById(ChatHelper.getResourceId("id", "nick"));
			nickEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			
			// Set up the popup window
			PopupWindow nickPopup = new PopupWindow(nickLayout, ChatHelper.getScreenWidth(), ChatHelper.getScreenHeight(), true);
			int animationId = ChatHelper.getResourceId("style", "animationPopup");
			nickPopup.setAnimationStyle(animationId);
			
			// Show it in a moment
			ShowPopupLaterTask showPopup = new ShowPopupLaterTask(this, nickPopup, nickLayout);
			Handler h = new Handler();
			// The popup is posted to show after 120 ms, not shown inline. The listener below is
			// attached before it appears.
			h.postDelayed(showPopup, 120L);
			
			// Set the handlers
			Button nickDone = (Button)nickLayout.findViewById(ChatHelper.getResourceId("id", "nicksubmit"));
			nickDone.setOnClickListener(new NickSubmitListener(this, nickEdit, isPost, uidOrTopic, nickOrText, topicInfo, message, source, nickPopup));
			
			// Play sound and show keyboard
			ChatHelper.playClickSound();
			ChatHelper.showKeyboardDelayed(nickEdit);
		}
		catch (Exception ex) {}
		catch (Throwable ex) {}
	}

	
	/**
	 * Show the new chat dialog
	 * @param curTopic Topic being replied to, or null
	 */
	protected void showTopicDialog(String[] curTopic)
	{
		try
		{
			// Show the new room dialog to enter the topic
			final Dialog topicDialog = new Dialog(this);
			topicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// Load the layout
			topicDialog.setContentView(ChatHelper.getResourceId("layout", "topicdialog"));
			
			// Show the dialog
			topicDialog.show();
			
			// Get components
			EditText topicView = (EditText)topicDialog.findViewById(ChatHelper.getResourceId("id", "texttopic"));
			EditText textView = (EditText)topicDialog.findViewById(ChatHelper.getResourceId("id", "texttext"));
			
			// Show the current topic info
			if (curTopic != null)
			{
				try
				{
					int replyId = ChatHelper.getResourceId("string", "reply");
					// The topic text is HTML and is rendered, not shown raw.
					topicView.setText(Html.fromHtml(curTopic[0]));
					textView.setHint(replyId);
				}
				catch (Exception ex) {}
			}
			
			// Set the cancel
			Button cancelButton = (Button)topicDialog.findViewById(ChatHelper.getResourceId("id", "topiccancel"));
			cancelButton.setOnClickListener(new CloseDialogListener(this, topicDialog, textView));
			
			// Set the submit
			Button submitButton = (Button)topicDialog.findViewById(ChatHelper.getResourceId("id", "topicsubmit"));
			submitButton.setOnClickListener(new TopicSubmitListener(this, topicView, textView, topicDialog, curTopic));
			
			// Play sound and show keyboard
			ChatHelper.playClickSound();
			ChatHelper.showKeyboardDelayed(topicView);
		}
		catch (Exception ex) {}
	}
	
	
	/** After a new content view: binds its entry fields, and the next search builds its panel over its list */
	protected void rebindLayout()
	{
		setupTouchListeners();
		if (searchList != null)
			searchList.release();
		searchList = null;
	}
	
	
	/** Set language to English */
	public void setEnglish()
	{
		try
		{
			// Set the language and layout
			language = "en";
			
			ChatHelper.setLocale("en");
			// Replacing the content view discards the old list view, so the poller must be rebuilt
			// over the new one.
			setContentView(ChatHelper.getResourceId("layout", "activity_chat"));
			
			// Restart the chat area with new resources
			initChatList();
			rebindLayout();
			ChatHelper.setThemeBackground((LinearLayout)findViewById(ChatHelper.getResourceId("id", "chatmain")));
		}
		catch (Exception ex) {}
	}
		
		
	/**
	 * Set whether search area is displayed
	 * @param visible Show or hide
	 */
	protected void setSearchVisible(boolean visible)
	{
		try
		{
			// Opposite of it for chat area
			setChatAreaVisible(!visible);
			
			// Show or hide
			View searchView = findViewById(ChatHelper.getResourceId("id", "searcharea"));
			
			if (visible)
				ChatHelper.showView(searchView);
			else
				ChatHelper.hideView(searchView);
		}
		catch (Exception ex) {}
	}
	
	
	/** Show the search popup */
	protected void showSearchDialog()
	{
		try
		{
			// Show the search dialog
			final Dialog searchDialog = new Dialog(this);
			searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// Load the layout
			searchDialog.setContentView(ChatHelper.getResourceId("layout", "searchdialog"));
						
			// Get components
			EditText searchText = (EditText)searchDialog.findViewById(ChatHelper.getResourceId("id", "textbox"));
			
			// Show the dialog
			searchDialog.show();
			
			// Set the cancel
			Button cancelButton = (Button)searchDialog.findViewById(ChatHelper.getResourceId("id", "searchcancel"));
			cancelButton.setOnClickListener(new CloseDialogListener(this, searchDialog, searchText));
			
			// Set the submit
			Button submitButton = (Button)searchDialog.findViewById(ChatHelper.getResourceId("id", "searchsubmit"));
			submitButton.setOnClickListener(new SearchSubmitListener(this, searchText, searchDialog));
			
			// Play sound and show keyboard
			ChatHelper.playClickSound();
			ChatHelper.showKeyboardDelayed(searchText);
		}
		catch (Exception ex) {}
	}
	
	
	/**
	 * Close the messages popup (required for XML declaration)
	 * @param view The view
	 */
	public void closeMessages(View view)
	{
		try
		{
			// Chat polling resumes only if the chat area was visible. A popup closed over the
			// search panel leaves polling stopped.
			messagesList.popup.dismiss();
			
			if (chatAreaVisible)
				chatList.start();
		}
		catch (Exception ex) {}
	}
	
	
	/**
	 * Close the online users popup (required for XML declaration)
	 * @param view The view
	 */
	public void closeOnline(View view)
	{
		try
		{
			onlineList.popup.dismiss();
			
			if (chatAreaVisible)
				chatList.start();
		}
		catch (Exception ex) {}
	}
	
	
	/**
	 * Close the search panel (required for XML declaration)
	 * @param view The view
	 */
	public void closeSearch(View view)
	{
		try
		{
			setSearchVisible(false);
		}
		catch (Exception ex) {}
	}
	
	
	/** Show talk message dialog to send a message */
	protected void showTalkDialog()
	{
		try
		{
			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// Load the layout
			dialog.setContentView(ChatHelper.getResourceId("layout", "talkdialog"));
			
			// Show the dialog
			dialog.show();
			
			// Get components
			EditText messageView = (EditText)dialog.findViewById(ChatHelper.getResourceId("id", "talktext"));
			
			// Set the cancel
			Button cancelButton = (Button)dialog.findViewById(ChatHelper.getResourceId("id", "talkcancel"));
			cancelButton.setOnClickListener(new DismissKeyboardListener(this, messageView, dialog));
			
			// Set the submit
			Button submitButton = (Button)dialog.findViewById(ChatHelper.getResourceId("id", "talksubmit"));
			submitButton.setOnClickListener(new SendMessageListener(this, messageView, dialog));
			
			// Play sound and show keyboard
			ChatHelper.playClickSound();
			ChatHelper.showKeyboardDelayed(messageView);
		}
		catch (Exception ex) {}
	}
	
	
	/** Show the profile popup */
	protected void showProfilePopup()
	{
		try
		{
			// Get the layout
			int profilelayoutId = ChatHelper.getResourceId("layout", "profilepopup");
			View profileLayout = inflater.inflate(profilelayoutId, null);
			
			// Get components
			EditText nickEdit = (EditText)profileLayout.findViewById(ChatHelper.getResourceId("id", "nick"));
			EditText statusEdit = (EditText)profileLayout.findViewById(ChatHelper.getResourceId("id", "status"));
			EditText locationEdit = (EditText)profileLayout.findViewById(ChatHelper.getResourceId("id", "location"));
			EditText ageEdit = (EditText)profileLayout.findViewById(ChatHelper.getResourceId("id", "age"));
			
			// Disable suggestion box
			nickEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			statusEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			locationEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			
			// Get picture
			profilePicButton = (ImageButton)profileLayout.findViewById(ChatHelper.getResourceId("id", "profilepic"));
			
			// Add margin to the layout on short screens
			if (ChatHelper.getScreenHeight() < 400)
			{
				LinearLayout popLayout = (LinearLayout)profileLayout.findViewById(ChatHelper.getResourceId("id", "popprofile"));
				ChatHelper.setTopMargin(popLayout, 40);
			}
			
			// Show saved photo if there is one
			loadProfilePhoto();
			
			// Show nickname if already saved
			String nick = ChatHelper.getPref("nick");
			// Missing or empty values become "". These originals go to ApplyChangesListener
			// alongside the edit fields.
			if (nick != null)
				nickEdit.setText(nick);
			else
				nick = "";
			
			// Show the status message
			String status = ChatHelper.getPref("status");
			if (status != null && status.length() > 0)
				statusEdit.setText(status);
			else
				status = "";
			
			// Show location
			String location = ChatHelper.getPref("location");
			if (location != null && location.length() > 0)
				locationEdit.setText(location);
			else
				location = "";
			
			// Show age
			String age = ChatHelper.getPref("age");
			if (age != null && age.length() > 0)
				ageEdit.setText(age);
			else
				age = "";
			
			// Set up the popup window
			PopupWindow profilePopup = new PopupWindow(profileLayout, ChatHelper.getScreenWidth(), ChatHelper.getScreenHeight(), true);
			int animationId = ChatHelper.getResourceId("style", "animationPopup");
			profilePopup.setAnimationStyle(animationId);
			
			// Set background to transparent
			ChatHelper.setTransparentBackground(profilePopup);
			
			// Show it in a moment
			ShowPopupTask showPopup = new ShowPopupTask(this, profilePopup, profileLayout);
			Handler h = new Handler();
			h.postDelayed(showPopup, 120L);
			
			// Set the handlers
			Button profileDone = (Button)profileLayout.findViewById(ChatHelper.getResourceId("id", "buttondone"));
			profileDone.setOnClickListener(new ApplyChangesListener(this, nickEdit, statusEdit, locationEdit, ageEdit, nick, status, location, age, profilePopup));
			
			// Play sound
			ChatHelper.playClickSound();
		}
		catch (Exception ex) {}
		catch (Throwable ex) {}
	}
	
	
	/**
	 * Set up touch listeners on the entry fields
	 */
	protected void setupTouchListeners()
	{
		try
		{
			EditText chatEntry = (EditText)findViewById(ChatHelper.getResourceId("id", "chatentry"));
			EditText chatTopic = (EditText)findViewById(ChatHelper.getResourceId("id", "chattopic"));
			
			chatEntry.setOnTouchListener(new TalkTouchListener(this));
			chatTopic.setOnTouchListener(new TopicTouchListener(this));
		}
		catch (Exception ex) {}
	}
	
	
	/** Set animation when overriding the finish method */
	@Override
	public void finish()
	{
		// The exit transition is applied after super.finish(), since a pending transition applies
		// to the finish that just happened.
		super.finish();
		
		try
		{
			// Pick the exit transition
			if (LadyChatApp.zoomTransition)
			{
				ChatHelper.overrideZoomOutTransition(this);	
			}
			else
			{
				ChatHelper.overrideSlideBackTransition(this, LadyChatApp.slideFromLeft);
			}
			
			// Revert back to the default language
			if (! language.equals(defaultLanguage))
			{
				ChatHelper.setLocale(defaultLanguage);
			}
		}
		catch (Exception ex) {}
	}

	
	/** Load and display the saved profile photo */
	protected void loadProfilePhoto()
	{
		try
		{
			String photoUri = ChatHelper.getPref("photo");
			
			if (photoUri != null)
			{
				Bitmap bitmap = ChatHelper.loadBitmapFromUri(Uri.parse(photoUri));
				
				if (bitmap != null)
					profilePicButton.setImageBitmap(bitmap);
			}
		}
		catch (Exception ex) {}
	}
	

	/**
	 * Read the sound and theme settings from the intent extras
	 * @return The eparam extra, or null
	 */
	protected String readIntentExtras()
	{
		try
		{
			Bundle extras = getIntent().getExtras();
			String eparam = null;
	
			if (extras != null)
			{
				String soundEnabled = extras.getString("sound");
				
				// Boolean.parseBoolean yields true only for "true", ignoring case. Any other value
				// turns sound off.
				if (soundEnabled != null)
					ChatHelper.soundEnabled = Boolean.parseBoolean(soundEnabled);
				
				String theme = extras.getString("theme");
				
				// A non-numeric theme throws here and the method returns null. Any sound setting
				// parsed above stays applied, and eparam is dropped.
				if (theme != null)
					ChatHelper.themeId = Integer.parseInt(theme);
				
				eparam = extras.getString("eparam");
			}
			
			return eparam;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
					
	/**
	 * Request a fresh session from the server
	 */
	protected void requestSession()
	{

		try
		{
			// Read the intent extras
			String intentParam = readIntentExtras();
			
			// Get the last message ID
			String mid = getStoredMessageId();
	
			// Nickname - default only is used if never saved once
			String nickname = LadyChatApp.getNickname();
			// mid is "0" when no stop ID was ever stored.
			String params = "&nic=" + Uri.encode(nickname) + "&mid=" + Uri.encode(mid);
			params += ChatHelper.getUidParam();
			
			// Add the intent param
			if (intentParam != null)
				params += "&em=" + Uri.encode(intentParam);
			
			// Connect with server
			String url = ChatHelper.serverUrl + "/chat/?ac=5" + ChatHelper.getBaseParams() + params;
			// The reply is handled by NewMessageHandler bound to this activity.
			com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient(); 
			client.get(url, sessionHandler = new NewMessageHandler(this));
		}
		catch (Exception ex) {}
	}
	
	
	/**
	 * Get the stored message stop ID for this user
	 * @return Message ID or default value if it wasn't saved
	 */
	protected String getStoredMessageId()
	{
		try
		{
			// Get from preferences if it was stored previously
			String messagestop = ChatHelper.getPref("messagestop");
			
			if (messagestop != null)
				return messagestop;
		}
		catch (Exception ex) {}
		
		// Also returned when reading the preference throws.
		return "0";
	}
	
	
	/** Return true if we are currently logged in */
	protected boolean isLoggedIn()
	{
		boolean result = false;
		
		try
		{
			String sessionId = ChatHelper.getSessionId();
			
			if (sessionId == null || sessionId.length() == 0)
			{
				// Side effect: a false result always shows the login error. Callers need not
				// report it themselves.
				ChatHelper.showToastById(ChatHelper.getResourceId("string", "loginerror"));
			}
			else
				result = true;
		}
		catch (Exception ex) {}
		
		return result;
	}
	
	
	/**
	 * Handle the result of spawning a photo select dialog
	 * @param requestCode The request code
	 * @param resultCode The result code
	 * @param data The data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 pairs with the chooser started in tapPhoto.
		if (resultCode == RESULT_OK && requestCode == 1)
		{
			try
			{
				// Process photo upload
				Uri uri = data.getData();
				
				// Check if logged in and see if we can upload the photo
				if (isLoggedIn())
				{				
					Bitmap bitmap = ChatHelper.loadBitmapFromUri(uri);
					// The bitmap is uploaded before it is shown.
					ChatHelper.uploadPhoto(ChatHelper.serverUrl + "/chat/?ac=1" + ChatHelper.getAllParams(), bitmap);
					
					// Show the photo
					profilePicButton.setImageBitmap(bitmap);
					// The URI is saved last, so it is kept only if the upload and display ran
					// without throwing. sendPost and loadProfilePhoto read this "photo"
					// preference.
					savePhotoUri(uri);
				}
			}
			catch (Exception ex) {}
		}
	}
	
	
	/** Create the activity for the chat tool */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Check for AsyncTask
		if (checkAsyncTask)
		{
			// Class.forName initialises the class, so AsyncTask's static setup runs here on the
			// main thread. Any failure is ignored.
			try { Class.forName("android.os.AsyncTask"); }
			catch (Throwable ex) {}
		}
		
		try
		{
			LadyChatApp.currentActivity = this;
			ChatHelper.initResources();
			int layoutId = ChatHelper.getResourceId("layout", "activity_chat");
			
			ChatHelper.setFullscreen(this);
			
			// Pick the entry transition
			if (LadyChatApp.zoomTransition)
			{
				ChatHelper.overrideZoomInTransition(this);
			}
			else
				ChatHelper.overrideSlideTransition(this, LadyChatApp.slideFromLeft);
		
			// Set the layout		
			setContentView(layoutId);
			
			// Load the inflater
			inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			
			// Get the default language
			defaultLanguage = ChatHelper.getLanguage();
			
			language = defaultLanguage;

			// Reset params
			ChatHelper.resetParams();
			
			// Request a fresh session token
			requestSession();
			
			// Set up the touch listeners
			setupTouchListeners();
			
			// Load the chat list view
			initChatList();
			
			// Set the background
			ChatHelper.setThemeBackground((LinearLayout)findViewById(ChatHelper.getResourceId("id", "chatmain")));
		}
		catch (Exception ex) {}
	}
	
	
	/** Create the options menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present
		try
		{
			int actionbarmenuId = ChatHelper.getResourceId("menu", "actionbar");
			getMenuInflater().inflate(actionbarmenuId, menu);
			
			// Hide the language button
			MenuItem item = menu.findItem(ChatHelper.getResourceId("id", "menu_lang"));
			MenuItem engitem = menu.findItem(ChatHelper.getResourceId("id", "menu_english"));
			
			// The language menu item is always hidden. The English item is hidden only while
			// English is active.
			item.setVisible(false);
			
			if ("en".equals(language))
				engitem.setVisible(false);
			else
				engitem.setVisible(true);
		}
		catch (Exception ex) {}
		
		// Always returns true, so the menu shows even if inflation failed.
		return true;
	}

	
	/** Clean up state when the activity is destroyed */
	@Override
	public void onDestroy()
	{
		try
		{
			// Stop the chat list
			chatList.pause();
			
			// Clear the bitmap cache
			BitmapCache.clear();

			if (messagesList != null)
				messagesList.release();
			
			if (onlineList != null)
				onlineList.release();
			
			if (searchList != null)
				searchList.release();
			
			// Only searchList is cleared. The other panels keep their references.
			searchList = null;
		}
		catch (Exception ex) {}
		
		super.onDestroy();
	}
	
	
	/** Handle the options menu when an item is selected */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{
			// Handle item selection
			int itemId = item.getItemId();
			
			// Get handler ids
			int nickid = ChatHelper.getResourceId("id", "menu_profile");
			int msgid = ChatHelper.getResourceId("id", "menu_messages");
			int searchid = ChatHelper.getResourceId("id", "menu_search");
			int onlineid = ChatHelper.getResourceId("id", "menu_online");
			int englishid = ChatHelper.getResourceId("id", "menu_english");
			int langid = ChatHelper.getResourceId("id", "menu_lang");
			
			if (itemId == nickid)
			{
				tapProfile(null);
			}
			else if (itemId == msgid)
			{
				tapMessages(null);
			}
			else if (itemId == searchid)
			{
				tapSearch(null);
			}
			else if (itemId == onlineid)
			{
				tapOnline(null);
			}
			else if (itemId == englishid)
			{
				setEnglish();
			}
			else if (itemId == langid)
			{
				tapLanguage(null);
			}
		}
		catch (Exception ex) {}
	
		return true;
	}

	
	/** Pause the message list when the activity is paused */
	@Override
	public void onPause()
	{
		try
		{
			chatList.pause();
			// The bitmap cache is emptied on every pause, not only on destroy.
			BitmapCache.clear();
		}
		catch (Exception ex) {}
		
		super.onPause();
	}
	
	
	/** Resume the message list when the activity is resumed */
	@Override
	public void onResume()
	{
		try
		{
			// Rebuilds the poller if none exists, otherwise resumes the existing one.
			if (chatList == null)
				initChatList();
			else
				chatList.resume();
		}
		catch (Exception ex) {}
		
		super.onResume();
	}
	
	
	/** Reload layout when language is picked */
	public void pickLanguage(View view)
	{
		try
		{
			language = (String)view.getTag();
			// Throws if the popup was never shown, and then the locale is left unchanged.
			languagePopup.dismiss();
			languagePopup = null;
			
			ChatHelper.setLocale(language);
			setContentView(ChatHelper.getResourceId("layout", "activity_chat"));
			initChatList();
			rebindLayout();
		}
		catch (Exception ex) {}
	}

	
	/** Share the app link */
	public void shareFriends(View view)
	{
		try
		{
			String link = "http://app.example/calendar";
			ChatHelper.shareText(link);
		}
		catch (Exception ex) {}
	}
	
	
	/** Close the chat when the button is clicked */
	public void tapBack(View view)
	{
		try
		{
			finish();
		}
		catch (Exception ex) {}
	}
	

	/** Change language when the button is clicked */
	public void tapLanguage(View view)
	{
		try
		{
			// Load the popup
			int layoutId = ChatHelper.getResourceId("layout", "langpopup"); 
			View langLayout = inflater.inflate(layoutId, null);
			languagePopup = new PopupWindow(langLayout, ChatHelper.getScreenWidth(), ChatHelper.getScreenHeight(), true);
			
			// Set background to transparent
			ChatHelper.setTransparentBackground(languagePopup);
			
			// Show the popup
			int animationId = ChatHelper.getResourceId("style", "animationPopup");
			languagePopup.setAnimationStyle(animationId);
			languagePopup.showAtLocation(langLayout, Gravity.CENTER_VERTICAL, 0, 0);
		}
		catch (Exception ex) {}
	}
	
	
	/** Show the message list */
	public void tapMessages(View view)
	{
		try
		{			
			// Create chat panel if needed
			if (messagesList == null)
				messagesList = new ChatPanel(this);
			else
				messagesList.refresh(1);
			
			// Stop the chat refresh listener
			chatList.stopRefresh();
		}
		catch (Exception ex) {}
	}
	
		
	/** Show users who are online */
	public void tapOnline(View view)
	{
		try
		{
			// Load online tab if needed
			if (onlineList == null)
				onlineList = new OnlinePanel(this);
			else
				onlineList.loadOnline();
			
			// Stop the refresh listener
			chatList.stopRefresh();
		}
		catch (Exception ex) {}
	}
	
			
	/** Let user pick a photo to upload to the chat */
	public void tapPhoto(View view)
	{
		try
		{
			Intent intent = new Intent();
			int pickphotoId = ChatHelper.getResourceId("string", "pickphoto");
			String pickphoto = getResources().getString(pickphotoId);
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 is what onActivityResult checks for.
			startActivityForResult(Intent.createChooser(intent, pickphoto), 1);
		}
		catch (Exception ex) {}
	}
	
	
	/** Show the popup to edit the profile */
	public void tapProfile(View view)
	{
		try
		{
			showProfilePopup();
		}
		catch (Exception ex) {}
	}
	
	
	/** Show the search dialog */
	public void tapSearch(View view)
	{
		try
		{
			showSearchDialog();
		}
		catch (Exception ex) {}
	}	
	
}
