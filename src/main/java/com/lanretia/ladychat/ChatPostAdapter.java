/*
 * Feeds a list of chat posts, each a JSON array read by index, into list rows, building each row
 * once and keeping it in postViews by position so later calls reuse it. setPosts and updatePosts
 * replace, prepend or append posts. getView inflates and binds a row and, at the last row,
 * broadcasts a request for more posts. Thumbnails go through showCachedImage, then queueImageLoad,
 * then a delayed download whose handler calls cacheBitmap, which a second later calls deliverImage
 * for every view queued on the same image id. Taps on a name, picture or topic open a user popup
 * or the activity's topic dialog.
 */
package com.lanretia.ladychat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Adapter that shows the chat posts
 */
public class ChatPostAdapter extends ArrayAdapter implements View.OnClickListener {
    /**
     * Only used in onClick, to open the topic dialog.
     */
    protected ChatActivity activity = null;
    protected final boolean showImages = true;
    /**
     * Image ids that have been requested at least once, each mapped to true. It is created lazily
     * by queueImageLoad, and entries are only ever added, so a later request for the same id
     * counts as a duplicate.
     */
    protected HashMap loadedImages = null;
    /**
     * Maps an image id to the list of ImageViews waiting for that image. queueImageLoad fills it,
     * and deliverImage or removePendingImage empties it per id.
     */
    protected HashMap pendingImageViews = null;
    /**
     * Passed to each binary response handler as its allowed content types; the single pattern
     * matches any type.
     */
    protected String[] allowedTypes = new String[]{".*"};
    protected LayoutInflater inflater = null;
    /**
     * Row views cached by post position. getView fills each slot once and reuses it, so a row is
     * bound only the first time it is shown. updatePosts resizes or discards it.
     */
    protected View[] postViews = null;
    protected final int pageSize = 50;
    /**
     * Created on first use and reused for every more-data broadcast.
     */
    protected Intent moreDataIntent = null;
    /**
     * Posts in display order, each a JSONArray; null until setPosts or updatePosts receives an
     * array.
     */
    protected ArrayList posts = null;
    // loopj 1.4.4 holds a response handler only weakly until its reply is handled
    protected ArrayList handlers = new ArrayList();




    public ChatPostAdapter( Context context )
    {
        // Passes the row layout id to ArrayAdapter, although getView inflates rows itself.
        super( context, ChatHelper.getResourceId( "layout", "chatpost" ) );
        try {
            // If the context is not a ChatActivity, the cast throws and is swallowed. Both
            // activity and inflater then stay null, so getView falls back to returning
            // convertView.
            activity = (ChatActivity)context;
            inflater  = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        } catch ( Exception ignored ) { }
    }


    private void requestMoreData()
    {
        try {
            if ( moreDataIntent == null ) moreDataIntent = new Intent( "moredata" );
            // Sent with action moredata through the LocalBroadcastManager of
            // LadyChatApp.currentActivity, not the adapter's own context.
            android.support.v4.content.LocalBroadcastManager.getInstance( LadyChatApp.currentActivity ).sendBroadcast( moreDataIntent );
        } catch ( Exception ignored ) { }
    }


    protected String getFirstPostId()
    {
       // Field 0 of a post is used as its id; returns null when there are no posts.
       return getPostField( 0, 0 );
    }


    protected String getPostField( int pos, int index )
    {
        try {
            if ( posts == null ) return null;
            // Only indices 0 to 7 are read. Any other index yields null, and so does a position
            // out of range or a missing field, since the exception is swallowed.
            if ( index >= 0 && index < 8 ) {
                JSONArray post = (JSONArray)posts.get( pos );
                return post.getString( index );
            }
        } catch (Exception ignored) { }

        return null;
    }


    protected void checkLoadMore( int position )
    {
        try {
            int count = posts.size();
            boolean isLast = (position + 1 == count);
            // Asks for more only when the row shown is the last one and the list holds 20 to 199
            // posts. For example, 50 posts at position 49 triggers a request, while lists of 10 or
            // 200 posts never do.
            if ( isLast && count >= 20 && count < 200 ) requestMoreData();
        }
        catch (Exception ignored) { }
    }


    protected void bindPostView( View view , int position )
    {
        try {
            JSONArray post = (JSONArray)posts.get( position );
            if ( post == null ) return;

            ImageView profileImage  = (ImageView)view.findViewById( ChatHelper.getResourceId("id", "profile_image") );
            TextView chatPost     = (TextView)view.findViewById( ChatHelper.getResourceId("id", "chat_post") );
            TextView profileName = (TextView)view.findViewById( ChatHelper.getResourceId("id", "profile_name") );
            TextView postTime  = (TextView)view.findViewById( ChatHelper.getResourceId("id", "post_time") );
            TextView postTopic  = (TextView)view.findViewById( ChatHelper.getResourceId("id", "post_topic") );

            // Fields by index are 1 name, 3 topic, 4 text, 5 time and 7 image flag. Fields 0, 2
            // and 6 (the image id) are read through getPostField.
            String name     = post.getString( 1 );
            String time     = ChatHelper.getRelativeTime( post.getString(5) );
            String topic    = post.getString( 3 );
            String text     = post.getString( 4 );
            String hasImage = post.getString( 7 );
            // Only a flag of exactly "1" loads a thumbnail; otherwise the layout's own image
            // stays.
            if ( "1".equals(hasImage) ) loadThumbnail( profileImage, position );

            profileName.setText( Html.fromHtml(name) );
            postTime.setText( time );
            postTopic.setText( Html.fromHtml(topic) );
            // Empty text hides the text view rather than leaving a blank line.
            if ( text.length() == 0 ) ChatHelper.hideView( chatPost );
            else chatPost.setText( Html.fromHtml(text) );

            // onClick parses this tag back to an int to find the post.
            profileName.setTag( position );
            profileImage.setTag( position );
            postTopic.setTag( position );

            profileName.setOnClickListener( this );
            postTopic.setOnClickListener( this );
            profileImage.setOnClickListener( this );
        }
        catch ( Exception ignored ) { }
    }


    protected void loadThumbnail( ImageView view, int pos )
    {
        try {
            // Field 6 serves as the cache key, the pending-queue key and the file name in the
            // thumbnail URL.
            String imageId = getPostField( pos, 6 );
            // A cached bitmap is shown at once and no request is made.
            if ( showCachedImage(imageId, view) ) return;
            // If the id was already requested, this view has just been queued and will get the
            // bitmap through deliverImage, so no second download starts.
            if ( queueImageLoad(imageId, view) ) return;

            // On a first request the view is both queued and given to the handler, so it is set
            // once on success and again by deliverImage.
            String url     = ChatHelper.serverUrl + "/ladychat/thumb/" + imageId + ".jpg";
            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
            com.loopj.android.http.BinaryHttpResponseHandler handler = new ImageDownloadHandler( this, allowedTypes, view, imageId );
            handlers.add( handler );
            Runnable task  = new ImageRequestRunnable( this, client, url, handler );
            // The request runs 300 ms later on the looper of the calling thread.
            new Handler().postDelayed( task, 300L );
        }
        catch (Exception ignored) { }
    }


    /**
     * Fetches the full-size photo for the user popup. Unlike thumbnails, it skips the bitmap cache
     * and the pending queue, and it starts after 100 ms.
     */
    protected void loadPhoto( ImageView view, String picId )
    {
        try {
            String url    = ChatHelper.serverUrl + "/ladychat/photo/" + picId + ".jpg";
            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
            com.loopj.android.http.BinaryHttpResponseHandler rh     = new ImageResponseHandler( this, allowedTypes, view );
            handlers.add( rh );
            Runnable runnable = new RequestTask( this, client, url, rh );
            new Handler().postDelayed( runnable, 100L );
        } catch ( Exception ignored ) { }
    }


    protected void removePendingImage( String key )
    {
        try { pendingImageViews.remove( key ); } catch (Exception ignored) { }
    }


    /**
     * Called by CacheBitmapRunnable about a second after a download succeeds. It sets the bitmap
     * on every view queued for the key, then drops the key so that later rows use the bitmap
     * cache. A key with no queue makes views null, and the call does nothing.
     */
    protected void deliverImage( String key, Bitmap bitmap )
    {
        try {
            ArrayList views = (ArrayList)pendingImageViews.get( key );

            for ( int i = 0; i < views.size(); i++ ) {
                ImageView target = (ImageView)views.get( i );
                if ( target != null ) target.setImageBitmap( bitmap );
            }

            pendingImageViews.remove( key );
        }
        catch (Exception ignored) { }
    }


    /**
     * Builds a full-screen popup for one user, shows it 120 ms later and wires its done and send
     * buttons. It then starts a profile request, whose handler is given the status, location, age
     * and last-online views, and loads the photo. picId is both the user id in the request and the
     * photo id; source only goes to the send listener.
     */
    protected void showUserPopup( String picId, String name, int source ) {
        try {
            int resid = ChatHelper.getResourceId( "layout", "userpopup" );
            View userPopup = inflater.inflate( resid, null );

            TextView viewUser     = (TextView)userPopup.findViewById( ChatHelper.getResourceId("id", "nick") );
            TextView viewStatus   = (TextView)userPopup.findViewById( ChatHelper.getResourceId("id", "thestatus") );
            TextView viewLocation = (TextView)userPopup.findViewById( ChatHelper.getResourceId("id", "thelocation") );
            TextView viewAge      = (TextView)userPopup.findViewById( ChatHelper.getResourceId("id", "theage") );
            TextView viewOffline  = (TextView)userPopup.findViewById( ChatHelper.getResourceId("id", "lastonline") );

            // On short screens, those under 400 in ChatHelper's height, the content gets a top
            // margin of 40.
            if ( ChatHelper.getScreenHeight() < 400 ) {
                LinearLayout layout  = (LinearLayout) userPopup.findViewById( ChatHelper.getResourceId("id", "popuser") );
                ChatHelper.setTopMargin( layout, 40 );
            }

            if ( name != null ) viewUser.setText( Html.fromHtml(name)  );

            // A focusable popup sized to the whole screen.
            final PopupWindow pw = new PopupWindow( userPopup, ChatHelper.getScreenWidth(),
                    ChatHelper.getScreenHeight(), true );

            pw.setAnimationStyle( ChatHelper.getResourceId("style", "animationPopup") );
            ChatHelper.setTransparentBackground( pw );

            Runnable runPopup = new ShowPopupRunnable( this, pw, userPopup );
            new Handler().postDelayed( runPopup, 120L );

            Button button = (Button)userPopup.findViewById( ChatHelper.getResourceId("id", "buttondone") );
            button.setOnClickListener( new DismissPopupListener(this, pw) );

            button = (Button)userPopup.findViewById( ChatHelper.getResourceId("id", "buttonsend") );
            button.setOnClickListener( new PopupSubmitListener(this, pw, picId, name, source) );

            ChatHelper.playClickSound();
            String params  = ChatHelper.getSessionParam();
            // Only the user id is URI-encoded; the session parameters are appended as ChatHelper
            // returns them.
            String url     = ChatHelper.serverUrl + "/ladychat/?ac=8" + params + "&vuid=" + Uri.encode(picId);
            com.loopj.android.http.AsyncHttpClient client  = new com.loopj.android.http.AsyncHttpClient();
            com.loopj.android.http.AsyncHttpResponseHandler header = new HeaderResponseHandler(this, viewStatus, viewLocation, viewAge, viewOffline);
            handlers.add( header );
            client.get( url, header );
            ImageView iv   = (ImageView)userPopup.findViewById( ChatHelper.getResourceId("id", "profilepic") );
            loadPhoto( iv, picId );
        }
        catch ( Exception ignored ) { }

    }


    /**
     * Clearing posts first makes updatePosts take its fresh-list branch, which replaces the posts
     * and every cached row.
     */
    protected void setPosts( JSONArray array )
    {
        try {
            posts = null;
            updatePosts( array, true);
        }
        catch ( Exception ignored ) { }
    }


    /**
     * With no posts yet, the array becomes the list and postViews a fresh array of the same
     * length. Prepending puts the new posts first and discards every cached row, because positions
     * shift. Appending keeps cached rows in place, so 50 posts plus 20 gives 70 slots with 0 to 49
     * kept. A null array changes nothing, and a malformed entry aborts before anything is
     * assigned.
     */
    protected void updatePosts( JSONArray array, boolean prepend )
    {
        try {
            if ( array != null ) {
                int length = array.length();
                ArrayList newPosts = new ArrayList( length );

                for ( int i = 0; i < array.length(); i++ ) {
                    JSONArray post = array.getJSONArray(i);
                    newPosts.add( post );
                }

                if (posts == null) {
                    posts = newPosts;
                    postViews = new View[length];
                }
                else {
                    if ( prepend ) {
                        newPosts.addAll( posts );
                        posts = newPosts;
                        postViews = new View[ posts.size() ];
                    } else {
                        posts.addAll( newPosts );
                        View[] temp = new View[ posts.size() ];

                        try {
                            for ( int j = 0; j < postViews.length; j++ ) temp[j] = postViews[j];
                        }
                        catch (Exception ignored) { }

                        postViews = temp;
                    }
                }
            }
        }
        catch ( Exception ignored ) { }
    }


    /**
     * Returns true when the id was requested before. Either way, the view is appended to the id's
     * pending list, so a first caller's view is queued too. If anything throws, it returns false,
     * which makes loadThumbnail download the image.
     */
    protected boolean queueImageLoad( String key, final ImageView view ) {
        boolean duplicate = true;

        try {
            if ( loadedImages == null ) loadedImages = new HashMap();
            Boolean test = (Boolean)loadedImages.get( key );
            if ( test == null ) duplicate = false;
            if ( !duplicate ) loadedImages.put( key, new Boolean(true) ); // first request for image

            if ( pendingImageViews == null ) pendingImageViews = new HashMap();
            ArrayList pending = (ArrayList)pendingImageViews.get( key );
            if ( pending == null ) pending = new ArrayList();
            pending.add( view );
            pendingImageViews.put( key, pending );
        }
        catch (Exception ignored) { duplicate = false; }

        return duplicate;
    }


    protected String getLastPostId() {
        try { return getPostField( posts.size() - 1, 0 ); } catch (Exception ignored) { }
        return null;
    }


    /**
     * Stores the bitmap at once so new rows find it. After 1000 ms on the calling thread's looper,
     * it hands the bitmap to every view still queued for the key.
     */
    protected void cacheBitmap( String key, Bitmap bitmap) {
        try {
            BitmapCache.put( key, bitmap );
            Runnable runCache = new CacheBitmapRunnable( this, key, bitmap );
            new Handler().postDelayed( runCache, 1000L );
        }  catch ( Exception ignored ) { }
    }


    /**
     * True only when BitmapCache returns a bitmap for the key; any exception counts as not cached.
     */
    protected boolean showCachedImage( String key, ImageView view ) {
        try {
            Bitmap cached = BitmapCache.get( key );

            if ( cached != null ) {
                view.setImageBitmap( cached );
                return true;
            }
        } catch ( Exception ignored ) { }
        return false;
    }


    @Override
    public int getCount() {
        // Zero until posts have been set.
        try { if ( posts != null ) return posts.size(); } catch (Exception ignored) { }
        return 0;
    }


    @Override
    public View getView( int pos, View convertView, ViewGroup parent )
    {
        try{
            // If pos lies beyond the cache, the array is replaced by one of pos + 10 slots and
            // every cached row is dropped. For example, pos 5 with no cache gives 15 empty slots.
            if ( postViews == null || pos >= postViews.length ) postViews = new View[ pos + 10 ];

            View view = postViews[ pos ];

            // Each slot is inflated and bound only once, and convertView is not reused, so each
            // position keeps its own view.
            if ( view == null ) {
                int resid = ChatHelper.getResourceId( "layout", "chatpost" );
                view = inflater.inflate( resid, parent, false );
                bindPostView( view , pos );
                postViews[ pos ] = view;
            }

            // Runs on every call, cached rows included, so showing the last row again can
            // broadcast again.
            try { checkLoadMore( pos ); } catch ( Exception ignored ) { }
            return view;
        }
        catch ( Exception ignored ) { }
        // On failure the recycled view, which may be null, is returned.
        return convertView;
    }


    /**
     * Rows are not selectable; taps reach only the listeners on the name, picture and topic views.
     */
    @Override
    public boolean isEnabled( int pos )
    {
        return false;
    }


    @Override
    public void onClick( View v )
    {
        try {
            int position = Integer.parseInt(v.getTag().toString());
            int id = v.getId();
            int id1 = ChatHelper.getResourceId( "id", "profile_image" );
            int id2 = ChatHelper.getResourceId( "id", "profile_name" );
            int id3 = ChatHelper.getResourceId( "id", "post_topic" );

            // Name and picture taps open the user popup with field 6 as the user and photo id,
            // field 1 as the name and source 0.
            if ( id == id1 || id == id2 ) {
                showUserPopup( getPostField(position, 6), getPostField(position, 1), 0 );
            }

            else if ( id == id3 ) { //on post topic
                // The topic dialog gets fields 3, 0 and 2 in that order.
                String[] topic = new String[]{
                    getPostField(position, 3), getPostField(position, 0), getPostField(position, 2)
                };
                activity.showTopicDialog( topic );
            }
        }
        catch ( Exception ignored ) { }
    }
}
