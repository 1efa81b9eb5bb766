/*
 * Exposes platform services to callers as static methods: shared preferences, analytics events,
 * network and device queries, alert dialogs, browser and store intents, and an on-screen name
 * entry field. Work that touches views, dialogs or activities is wrapped in a Runnable and passed
 * to Gateway.queueEvent rather than run inline. Preference writes are staged on the shared
 * gPrefsEditor and reach storage only when CommitPrefs is called. The name, input-enable and
 * back-action setters first store their new value and then issue a UiNotification whose Action
 * reads that stored value.
 */
package com.welletec.android.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.welletec.android.zombieflick.R;

import java.util.HashMap;
import java.util.Map;

class NativeGateway
{
    /**
     * Holds the last name passed to updatePlayerName; gNameUpdateNotification reads it in Action,
     * so it must be assigned before the notification is issued.
     */
    static String gName;
    /**
     * Source store for GetPrefInteger and GetPrefString; it must be assigned before any preference
     * method is called.
     */
    public static SharedPreferences gPrefs;
    /**
     * Shared editor that every Set and Remove call stages changes on; CommitPrefs writes them and
     * replaces the editor.
     */
    public static SharedPreferences.Editor gPrefsEditor;
    
    /**
     * Forwards the stored gName to Gateway.gPlayerNameListener.
     */
    private static UiNotification gNameUpdateNotification = new UiNotification()
    {
        @Override
        public void Action()
        {
            Gateway.gPlayerNameListener.onPlayerNameChange( NativeGateway.gName );
        }
    };
    
    /**
     * Calls clearIfNotEnabled on the activity's input handler after touchEnabled has changed, and
     * does nothing when Gateway.getActivity() returns null.
     */
    private static UiNotification gInputEnableNotification = new UiNotification()
    {
        @Override
        public void Action()
        {
            FatAppActivity act = Gateway.getActivity();
            if( act != null )
                act.inputHandler.clearIfNotEnabled();
        }
    };
    
    /**
     * Calls dismissStale on the button handler once setBackAction has replaced its dialogInfo.
     */
    private static UiNotification gBackActionChangeNotification = new UiNotification()
    {
        @Override
        public void Action()
        {
            Gateway.gButtonHandler.dismissStale();
        }
    };

    /**
     * After commit, a new editor is taken from gPrefs so that later setters stage on a fresh
     * editor; anything staged but never committed is not written.
     */
    public static void CommitPrefs()
    {
        gPrefsEditor.commit();
        gPrefsEditor = gPrefs.edit();
    }
    
    public static void FlurryEndTimedEvent( String EventName )
    {
        FlurryAgent.endTimedEvent( EventName );
    }
    
    /**
     * Params is read as key,value pairs, and the loop stops at the first pair that is incomplete
     * or has an empty key or value. For example, {"level","3","mode",""} logs only level=3. With
     * {null}, the length is 1, so i+1 >= 1 short-circuits the test before length() is reached, and
     * the event is logged with an empty map. Params itself must not be null.
     */
    public static void FlurryLogEvent( String EventName, boolean TimedEvent, String[] Params )
    {
        //Params are in the form key,value,key,value
        android.util.Log.i("FlurryAgent", "New flurry event - EVENT NAME: " + EventName + " TIMED: " + TimedEvent );
        Map mEvents = new HashMap();
        int i = 0;
        for( i = 0 ; i < Params.length; i+=2 )
        {
            if( i+1 >= Params.length || Params[i].length() == 0 || Params[i+1].length() == 0 )
                break;
            
            mEvents.put(Params[i], Params[i+1]);
            android.util.Log.i("FlurryAgent", "param key - " + Params[i] + " value - " + Params[i+1]);
        }

        FlurryAgent.logEvent( EventName, mEvents, TimedEvent );
    }

    /**
     * The TelephonyManager lookup is reached only for a connected, non-Wi-Fi network, so the
     * operator name is returned only in that case.
     */
    public static String GetNetworkName()
    {
        // No connection is reported as "wifi" as well
        int type = GetNetworkType();
        if( type == -1 || type == ConnectivityManager.TYPE_WIFI )
            return "wifi";
        
        TelephonyManager TelMgr = (TelephonyManager)Gateway.getActivity().
                                                    getSystemService( android.content.Context.TELEPHONY_SERVICE );
        return TelMgr.getNetworkOperatorName();
    }
    
    /**
     * Returns the active network's ConnectivityManager type constant, or -1 when there is no
     * active network or it is not connected.
     */
    public static int GetNetworkType()
    {
        ConnectivityManager cm = (ConnectivityManager) Gateway.getActivity().
                                                getSystemService(Context.CONNECTIVITY_SERVICE);        
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if( ni != null && ni.isConnected() )
            return ni.getType();
        
        android.util.Log.i("NetworkDetect", "no active network connection");
        return -1; // No connection
    }
    
    /**
     * Missing keys read as 0, and only committed values are seen, so a value staged with
     * SetPrefInteger is invisible until CommitPrefs.
     */
    public static int GetPrefInteger( String key )
    {
        return gPrefs.getInt( key, 0 );
    }
    
    /**
     * Missing keys read as the empty string; uncommitted values are not seen, as with
     * GetPrefInteger.
     */
    public static String GetPrefString( String key )
    {
        return gPrefs.getString( key, "" );
    }

    /**
     * Joins two string resources with a hyphen, giving a result of the form "A-B".
     */
    public static String GetUniqueBuildID()
    {
        return Gateway.getActivity().getString( R.string.Perforce_Number ) + "-"
                + Gateway.getActivity().getString( R.string.SVN_Number );
    }

    public static boolean IsAOnTablet()
    {
        // A device without telephony is treated as a tablet
        TelephonyManager TelMgr = (TelephonyManager)Gateway.getActivity().
                                                    getSystemService( android.content.Context.TELEPHONY_SERVICE );
        int DeviceType = TelMgr.getPhoneType();
        // Only PHONE_TYPE_NONE returns true; any GSM, CDMA or SIP phone type counts as a phone.
        return( DeviceType == TelephonyManager.PHONE_TYPE_NONE );
    }

    public static void RemovePref( String key )
    {
        // Staged only; the key is removed from storage at the next CommitPrefs.
        gPrefsEditor.remove( key );
    }
    
    public static void SetCoverName( String CoverName )
    {
        Gateway.getActivity().coverName = CoverName;
    }
    
    public static void SetInLoadingScreen( boolean InLoadingScreen )
    {
        Gateway.getActivity().setInLoadingScreen(InLoadingScreen);
    }
    
    public static void SetPrefInteger( String key, int value )
    {
        // Staged only until CommitPrefs.
        gPrefsEditor.putInt( key, value );
    }
    
    public static void SetPrefString( String key, String value )
    {
        // Staged only until CommitPrefs.
        gPrefsEditor.putString( key, value );
    }

    public static void ShowComingSoonToast()
    {
        // The dialog is built inside the queued Runnable, so calling this method does not create
        // any view directly.
        Gateway.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog dlgAlert  = new AlertDialog.Builder( Gateway.getActivity() ).create();
                dlgAlert.setTitle( "Ahem..." );
                dlgAlert.setMessage( "This feature is not yet available, coming soon!" );
                
                dlgAlert.setButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The button only closes the dialog, which the dialog does by default
                        // after a click.
                        return;
                    }
                });
                dlgAlert.show();
            }
        });
    }
    
    /**
     * A non-null url gives two buttons, a "Buy app" button that opens the url and an "Ok" button;
     * a null url gives a single "Ok" button.
     */
    public static void ShowNotification( final String title,
                                             final String notif,
                                             final String url)
    {
        Gateway.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog dlgAlert  = new AlertDialog.Builder( Gateway.getActivity() ).create();
                dlgAlert.setTitle(new String(title));
                dlgAlert.setMessage(new String(notif));

                if (url != null)
                {
                    dlgAlert.setButton(AlertDialog.BUTTON_POSITIVE, "Buy app", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Opening the url is queued again as its own event instead of being
                            // started from inside the click handler.
                            Gateway.queueEvent(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url) );
                                    // Wrapping the intent in a chooser makes the user pick the app
                                    // that opens the page.
                                    Intent chooserIntent = Intent.createChooser(browserIntent, "webPage");
                                    Gateway.getActivity().startActivity( chooserIntent );
                                }
                            });
                        }
                    });

                    dlgAlert.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            return;
                        }
                    });
                }
                else
                {
                    dlgAlert.setButton("Ok", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            return;
                        }
                    });
                }
                dlgAlert.show();
            }
        });
    }

    public static boolean checkBackSignal(boolean value)
    {
        return Gateway.gButtonHandler.callbacks.consumeSignaled(value);
    }
    public static boolean checkOptionsSignal(boolean value)
    {
        return Gateway.gButtonHandler.callbacks.consumeCompleted(value);
    }
    /**
     * The arguments give the box the text should occupy. The view is enlarged by its own padding
     * so that its content area lands on that box.
     */
    public static void createNameEntryField( final int in_x,
                                             final int in_y,
                                             final int in_width,
                                             final int in_height,
                                             final int in_max_chars )
    {
        Gateway.queueEvent( new Runnable()
        {
            public void run()
            {
                PlayerNameEditor pnei = Gateway.getActivity().playerNameEditor;
                int padx, pady;
                int x=in_x, y=in_y, width=in_width, height=in_height;
                int max_chars=in_max_chars;
                FatAppActivity act = Gateway.getActivity();
                
                pnei.editText = new EditText(act);
                // Worked example: with x=100 and a left padding of 12, the left margin becomes 88,
                // and with right padding 12 the width grows by 24. The content therefore still
                // starts at x=100 and is in_width wide.
                padx = x - pnei.editText.getPaddingLeft();
                pady = y - pnei.editText.getPaddingTop();
                width += (pnei.editText.getPaddingLeft()+pnei.editText.getPaddingRight()); 
                height += (pnei.editText.getPaddingTop()+pnei.editText.getPaddingBottom());
                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams( width, height );
                lp.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
                lp.addRule( RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE );
                lp.setMargins( padx, pady, 0, 0 );
                pnei.editText.setText(pnei.playerName);
                pnei.editText.setTextColor(Color.BLACK);
                pnei.editText.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME );
                pnei.editText.setTransformationMethod( SingleLineTransformationMethod.getInstance() );

                InputFilter[] filterArray = new InputFilter[1];
                // Limits input to in_max_chars characters, so typed or pasted text beyond that
                // length is cut off.
                filterArray[0] = new InputFilter.LengthFilter( max_chars );
                pnei.editText.setFilters( filterArray );
                pnei.editText.setLayoutParams(lp);
                pnei.editText.setBackgroundDrawable(null);
                pnei.editText.setGravity(Gravity.CENTER);
                pnei.editText.setHint("Enter Name");
                pnei.editText.setEllipsize( TextUtils.TruncateAt.START );
                // pnei receives focus changes, and EditorActionHandler receives the Done action
                // set by IME_ACTION_DONE just below.
                pnei.editText.setOnFocusChangeListener(pnei);
                pnei.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                pnei.editText.setOnEditorActionListener( new EditorActionHandler( pnei ));
                pnei.layout.addView(pnei.editText);
                // The input controller listener is attached only after the view is in the layout;
                // destroyNameEntryField detaches it first, before removing the view.
                pnei.inputController.setListener(pnei);
            }
        } );
    }
    public static void destroyNameEntryField()
    {
        Gateway.queueEvent( new Runnable()
        {
            public void run()
            {
                PlayerNameEditor pnei = Gateway.getActivity().playerNameEditor;
                // Detaching the listener before removing the view and clearing editText reverses
                // the order used by createNameEntryField.
                pnei.inputController.setListener(null);
                pnei.layout.removeView(pnei.editText);
                pnei.editText = null;
            }
        } );
    }
    public static Object getDownloadManager()
    {
        // Each call returns a new instance, so callers do not share state through this method.
        return new DownloadManager();
    }
    public static String getProductName()
    {
        return Gateway.getActivity().appName;
    }
    public static Object getResourceManager()
    {
        // Each call returns a new ResourceAccess with its own asset manager reference and lazily
        // created audio player.
        return new ResourceAccess();
    }
    public static void openMarket(final String market_code)
    {
        Gateway.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                // Unlike openURL, no chooser is shown, so the system picks the handler for the
                // market_code Uri.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_code) );
                Gateway.getActivity().startActivity( browserIntent );
            }
        });
    }
    public static void openURL(final String url)
    {
        Gateway.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url) );
                Intent chooserIntent = Intent.createChooser(browserIntent, "webPage");
                
                Gateway.getActivity().startActivity( chooserIntent );
            }
        });
    }
    public static void setBackAction(int action, String title, String message)
    {
        // The new DialogInfo is stored before the notification is issued, so dismissStale runs
        // after the replacement.
        Gateway.gButtonHandler.dialogInfo = new DialogInfo( action, title, message );
        gBackActionChangeNotification.issue();
    }
    public static void setInputEnable(boolean enable)
    {
        // The flag is set before the notification so that clearIfNotEnabled sees the new value.
        Gateway.getActivity().inputHandler.touchEnabled = enable;
        gInputEnableNotification.issue();
    }
    public static void updatePlayerName( String name )
    {
        gName = name;
        gNameUpdateNotification.issue();
    }
}
