/*
 * Runs the virtual HMI screen. A navigation drawer lists panels and other entries, the chosen
 * panel is swapped into the content frame, and horizontal swipes step to the neighbouring panel.
 * Shared state lives in the HmiContext taken from the HmiFragment kept under a tag: the current
 * panel position, the sending and connected flags, the connection settings and the display. Every
 * key, analog and numeric input from the panels passes the same gate (sending on, network check
 * passed) before a SendRequest is built and handed to a SendTask. Preferences are read at creation
 * and again on resume to set window flags, display options and the startup panel.
 */
package com.welrebex.virtualhmi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welrebex.virtualhmi.Hmi.SendRequest;
import com.welrebex.virtualhmi.Hmi.SendTask;
import com.welrebex.virtualhmi.Widgets.adapters.ListAdapter;
import com.welrebex.virtualhmi.Widgets.adapters.ListItem;
import com.welrebex.virtualhmi.e.protocol.netproto.ControlAction;
import com.welrebex.virtualhmi.e.protocol.netproto.FunctionKeyId;
import com.welrebex.virtualhmi.e.protocol.netproto.KeyType;
import com.welrebex.virtualhmi.e.protocol.netproto.MenuKeyId;
import com.welrebex.virtualhmi.e.protocol.netproto.TrackBarId;
import com.welrebex.virtualhmi.e.protocol.netproto.ValueType;
import com.welrebex.virtualhmi.e.device.ConnectionChecker;
import com.welrebex.virtualhmi.dialog.DialogUtil;
import com.welrebex.virtualhmi.fragments.ActionKeysFragment;
import com.welrebex.virtualhmi.fragments.AnalogFragment;
import com.welrebex.virtualhmi.fragments.DeviceInfoFragment;
import com.welrebex.virtualhmi.fragments.FuncKeysFragment;
import com.welrebex.virtualhmi.fragments.HmiFragment;
import com.welrebex.virtualhmi.fragments.LcdFragment;
import com.welrebex.virtualhmi.fragments.MainFragment;
import com.welrebex.virtualhmi.fragments.MenuKeysFragment;
import com.welrebex.virtualhmi.fragments.RtcDateFragment;
import com.welrebex.virtualhmi.gesture.SwipeDetector;
import com.welrebex.virtualhmi.gesture.SwipeDetector.SwipeListener;
import com.welrebex.virtualhmi.gesture.SwipeDirection;

public class MainActivity extends AppCompatActivity implements SwipeListener 
{
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Activity title, shown while the drawer is open.
	 */
	private CharSequence drawerTitle;
	/**
	 * Title of the panel on screen, restored when the drawer closes.
	 */
	private CharSequence currentTitle;
	/**
	 * Read by drawer position in fragmentAt and showPanel, the same index the adapter rows use.
	 */
	private String[] navOptions = null;
	/**
	 * Kept from onCreateOptionsMenu so items can be shown, hidden or re-iconed later; it stays
	 * null until then.
	 */
	private Menu optionsMenu = null;
	private ListAdapter drawerAdapter;
	/**
	 * Taken from the fragment manager by tag, or added once, in initRetainedFragment; hmi is read
	 * from it.
	 */
	public HmiFragment retainedFragment;
	private SwipeDetector touchHandler;	
	public HmiContext hmi = null;
	/**
	 * Reassigned by both applyWindowFlags and applyPreferences.
	 */
	SharedPreferences prefs = null;
	
	
	/**
	 * Builds the fragment for a drawer position and replaces the content frame with it. It then
	 * moves the adapter highlight, the stored panel, the checked row and the action bar title to
	 * that position. A slide animation is set only when animate is true and dir is a left or right
	 * swipe, so NONE never animates.
	 */
	private void showPanel(int index, boolean animate, SwipeDirection dir)
    {
		android.support.v4.app.Fragment newFragment = fragmentAt(index);
		// A position with no panel leaves the current fragment, title and stored panel unchanged.
		if (newFragment == null) return; 
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(animate)
            {
            	// A left swipe goes to the next panel, so the new one enters from the right and
            	// the old one leaves to the left; a right swipe mirrors this.
            	if(dir == SwipeDirection.SWIPE_LEFT) transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                if(dir == SwipeDirection.SWIPE_RIGHT) transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            }
		
		transaction.replace(R.id.content_frame, newFragment);
		// Commit only schedules the replacement, so the bookkeeping below runs before the new
		// fragment is attached.
		transaction.commit();
		
		((ListAdapter)drawerList.getAdapter()).setSelectedPosition(index);
		// The value stored here is the drawer position of the shown panel; selectPreviousPanel,
		// selectNextPanel and onPostCreate read it back with getPanel.
		hmi.setPanel(index);
		
		drawerList.setItemChecked(index, true);
	    currentTitle = navOptions[index];
        getSupportActionBar().setTitle(currentTitle);
    }
	
	
	/**
	 * Order matters here. Window flags are set before the content view. The HmiContext is fetched
	 * before applyPreferences, which writes to hmi.display and the stored panel. The drawer is
	 * built before onPostCreate clicks one of its rows.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    { 
        applyWindowFlags();
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initRetainedFragment();
        applyPreferences(false);
        setUpDrawer();
        touchHandler = new SwipeDetector(this, this);
	}
	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
		getMenuInflater().inflate(R.menu.main, menu);
		// Stored before updatePowerIcon, which reads items from this field.
		this.optionsMenu = menu;
		updatePowerIcon();
		return super.onCreateOptionsMenu(menu);
    }
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        if (drawerToggle.onOptionsItemSelected(item)) return true;  //Pass the event to ActionBarDrawerToggle, if it returns true, then it has handled the app icon touch event

        // The Products item has no visibility rule in updateMenuVisibility and stays as inflated.
        switch(item.getItemId()) 
        {
			case R.id.action_HmiStart: 
            {
            	toggleHmi();
                return true;
            }
            case R.id.action_HmiLcdClear: 
            {
            	clearLcd();
                return true;
            }
            case R.id.action_HmiConnection: 
            {
            	// This item is only visible while sending with the connected flag false, as set in
            	// updateMenuVisibility.
            	showConnectionError();
                return true;
            }
            case R.id.option_menu_item_About: 
            {
            	AboutDialog dia = new AboutDialog(this, hmi);
			    dia.setTitle(getString(R.string.about_title));
			    dia.show();
                return true;
            }
            case R.id.option_menu_item_Products: 
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse(getApplicationContext().getString(R.string.link_products)));
                startActivity(browserIntent);
                return true;
            }
            case R.id.option_menu_item_Prefs: 
            {
                Intent intent = new Intent(this, PrefsActivity.class);
                startActivity(intent);
                return true;
            }   
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	
	/**
	 * Reads display and screen preferences into the window and hmi.display. With whenResume false,
	 * it also sets the stored panel from the startup preference. onResume passes true, so coming
	 * back from settings leaves the current panel in place.
	 */
	private void applyPreferences(boolean whenResume)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean keepDispOn = prefs.getBoolean("androidKeepDispOn", false);
        
        if(keepDispOn)
        { //Keep display on
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        
        Boolean showLcdClear = prefs.getBoolean("androidShowLcdClrBtn", false);
        
        //Show or hide LCD clear button
        if(showLcdClear)
        {
        	hmi.display.setClearButtonShown(true);
        }
        else
        {
        	hmi.display.setClearButtonShown(false);
        }
        
        if(!whenResume)
        {
            //Set default panel
            int panelStartup = 1; //Basic
            
        	try //set startup panel (when started app)
            {
            	// The value is stored as a string. Text that does not parse keeps the default of
            	// 1.
            	panelStartup = Integer.parseInt(prefs.getString("userPanelStartup", "1"));
            }
            catch(NumberFormatException ex)
            {
            	//nothing...
            }
        	
            // The number is used directly as a drawer position, with 1 as the Basic row right
            // after the first separator. A value such as 0 fails the range test and leaves the
            // stored panel as it was.
            if((panelStartup >= 1) && (panelStartup <= Integer.parseInt(getString(R.string.drawer_list_PanelQty))))
            {
            	hmi.setPanel(panelStartup);
            }
        }
            
        //Set LCD Font size
        int fontSize = 0;
        
        try
        {
        	// A size that does not parse is passed on as 0.
        	fontSize = Integer.parseInt(prefs.getString("userLcdTextSize", "0"));
        }
        catch(NumberFormatException ex)
        {
        	//nothing...
        }
        
        hmi.display.setTextSize(fontSize);
        
        //Use fixed size font
        Boolean showFixedFont = prefs.getBoolean("userLcdUseFixedFont", true);
        
        if(showFixedFont)
        {
        	hmi.display.setFixedFont(true);
        }
        else
        {
        	hmi.display.setFixedFont(false);
        }
	}
	
	
	/**
	 * Maps drawer text to a new panel fragment by comparing it with the drawer string resources.
	 * Options, Products, About, Exit or any other text yield null, which showPanel treats as no
	 * panel.
	 */
	private android.support.v4.app.Fragment createFragment(String fragmentStr)
    {
    	android.support.v4.app.Fragment newFragment = null;
    	
        if (fragmentStr.equals(getString(R.string.drawer_list_item_basic)))
        {
           newFragment = new MainFragment();	
        }
        else if (fragmentStr.equals(getString(R.string.drawer_list_item_lcd)))
        {
           newFragment = new LcdFragment();
        }
        else if (fragmentStr.equals(getString(R.string.drawer_list_item_function)))
        {
           newFragment = new FuncKeysFragment();
        }
        else if (fragmentStr.equals(getString(R.string.drawer_list_item_menu)))
        {
           newFragment = new MenuKeysFragment();	
        }
        else if (fragmentStr.equals(getString(R.string.drawer_list_item_action)))
        {
           newFragment = new ActionKeysFragment();
        }
        else if (fragmentStr.equals(getString(R.string.drawer_list_item_analog)))
        {
           newFragment = new AnalogFragment();
        } 
        else if (fragmentStr.equals(getString(R.string.drawer_list_item_plcinfo)))
        {
           newFragment = new DeviceInfoFragment();
        }
        else if (fragmentStr.equals(getString(R.string.drawer_list_item_plcconfig)))
        {
           newFragment = new RtcDateFragment();
        }
        else
        {
        	newFragment = null;
        }

		return newFragment;
    }
	
	
	private android.support.v4.app.Fragment fragmentAt(int index) 
	{
		return createFragment(navOptions[index]);
	}
	
	
	/**
	 * Drawer clicks switch panels without animation.
	 */
	private void selectPanel(int position) 
	{
		showPanel(position, false, SwipeDirection.NONE);
    }
	
	
	/**
	 * syncState aligns the drawer toggle icon with the drawer's restored open or closed state.
	 */
	@Override
    protected void onPostCreate(Bundle savedInstanceState) 
    {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
        // The listener ignores the view and uses the position argument, so the panel opened at
        // startup is the one stored with setPanel, which applyPreferences sets from the startup
        // preference and showPanel keeps current.
        drawerList.performItemClick(drawerList.getAdapter().getView(0, null, null), hmi.getPanel(), 0);
    }
	 
	 
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }
	
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
		updateMenuVisibility(); 
		return super.onPrepareOptionsMenu(menu); //draw the menu
    }
	
	
	/**
	 * Reached through onPrepareOptionsMenu after invalidateOptionsMenu, which runs on drawer open
	 * and close and from refreshActionBar. Does nothing before the menu has been created.
	 */
	public void updateMenuVisibility()
	{
		if(optionsMenu == null) return; //menu not initialized yet
		
		boolean drawerIsOpen = drawerLayout.isDrawerOpen(drawerList);
		
		if(drawerIsOpen) 
		{ 	//Hide all menu options when drawer is open
		    optionsMenu.findItem(R.id.action_HmiStart).setVisible(false);
		    optionsMenu.findItem(R.id.action_HmiConnection).setVisible(false);
		    optionsMenu.findItem(R.id.action_HmiLcdClear).setVisible(false);
		    optionsMenu.findItem(R.id.option_menu_item_About).setVisible(false);
		    optionsMenu.findItem(R.id.option_menu_item_Prefs).setVisible(false);
	    } 
		else 
		{ 	//Show all menu options when drawer is not visible
			optionsMenu.findItem(R.id.action_HmiStart).setVisible(true); //Always show
			
			// The connection item is shown only when the HMI is sending but the last network check
			// stored false.
			if(hmi.isSending() && (hmi.isConnected() == false))
			{
				optionsMenu.findItem(R.id.action_HmiConnection).setVisible(true);
			}
			else
			{
				optionsMenu.findItem(R.id.action_HmiConnection).setVisible(false);
			}
			
			// The clear item needs both an attached LCD and the preference read in
			// applyPreferences.
			if(hmi.display.isLcdAttached() && hmi.display.isClearButtonShown())
			{
			    optionsMenu.findItem(R.id.action_HmiLcdClear).setVisible(true);
			}
			else
			{
				optionsMenu.findItem(R.id.action_HmiLcdClear).setVisible(false);
			}
			
			optionsMenu.findItem(R.id.option_menu_item_About).setVisible(true);
			optionsMenu.findItem(R.id.option_menu_item_Prefs).setVisible(true);
		}
	}
	
	
	/**
	 * Reads only the fullscreen preference and only sets the flag, never clears it, so a change
	 * takes effect the next time the activity is created.
	 */
	private void applyWindowFlags()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean fullScreen = prefs.getBoolean("androidFullscreen", false);
        
        if(fullScreen)
        { //Full screen
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
	}


	/**
	 * Builds the drawer rows, the click handling and the toggle that ties the drawer to the action
	 * bar. The order in which rows are added fixes the positions used by showPanel, the startup
	 * preference and swipe stepping. Counting the separators, Basic is position 1 and LCD is 6,
	 * the Options row is 8, the info and config rows are 10 and 11, and Exit is last at 15.
	 */
	private void setUpDrawer()
	{
		drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);
		navOptions = getResources().getStringArray(R.array.nav_options);

        //Set the custom adapter to the list view
        //---------------------------------------
        drawerAdapter = new ListAdapter(this);
        
        drawerAdapter.addSeparator(getString(R.string.drawer_list_separator_panels));
        // Rows added with true are panels, and the click listener and swipe stepping test them as
        // highlighted. Rows added with false are actions matched by their text.
        drawerAdapter.addItem(getString(R.string.drawer_list_item_basic), true);
        drawerAdapter.addItem(getString(R.string.drawer_list_item_menu), true);
        drawerAdapter.addItem(getString(R.string.drawer_list_item_function), true);
        drawerAdapter.addItem(getString(R.string.drawer_list_item_action), true);
        drawerAdapter.addItem(getString(R.string.drawer_list_item_analog), true);
        drawerAdapter.addItem(getString(R.string.drawer_list_item_lcd), true);    
        
        drawerAdapter.addSeparator(getString(R.string.drawer_list_separator_config));
        drawerAdapter.addItem(getString(R.string.drawer_list_item_options), false);
        
        drawerAdapter.addSeparator(getString(R.string.drawer_list_separator_misc));
        drawerAdapter.addItem(getString(R.string.drawer_list_item_plcinfo), true);
        drawerAdapter.addItem(getString(R.string.drawer_list_item_plcconfig), true);

        drawerAdapter.addSeparator(getString(R.string.drawer_list_separator_more));
        drawerAdapter.addItem(getString(R.string.drawer_list_item_products), false);
        drawerAdapter.addItem(getString(R.string.drawer_list_item_about), false);	
        drawerAdapter.addItem(getString(R.string.drawer_list_item_exit), false);	
        
        drawerList.setAdapter(drawerAdapter);
          
        //Set the drawer list click listener for Options and Exit
        //-------------------------------------------------------
        drawerList.setOnItemClickListener(new ListView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView a, View v, int position, long id) 
            { //Called when an item in the drawer is clicked
            	ListAdapter adapter = (ListAdapter)drawerList.getAdapter(); 
            	ListItem item = adapter.getEntry(position);
            	Context context = adapter.getContext();
            	
            	// Panel rows go to selectPanel by position; other rows are told apart by comparing
            	// their text with string resources.
            	if(item.highlighted)
            	{ //Menu entry selected
            		selectPanel(position);
            		drawerLayout.closeDrawer(drawerList); //Close drawer
            	}
            	else
            	{ //Different event than selecting panel
            		if(item.text.equals(context.getString(R.string.drawer_list_item_options)))
            		{
                        Intent intent = new Intent(context, PrefsActivity.class);
                        startActivity(intent);
            		}
            		else if(item.text.equals(context.getString(R.string.drawer_list_item_about)))
            		{
            			AboutDialog dia = new AboutDialog(context, hmi);
            			dia.setTitle(getString(R.string.about_title));
            			dia.show();
            		}
            		else if(item.text.equals(context.getString(R.string.drawer_list_item_products)))
            		{
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse(context.getString(R.string.link_products)));
                        startActivity(browserIntent);
            		}
            		else if(item.text.equals(context.getString(R.string.drawer_list_item_exit)))
            		{
            			// Finishes the activity held by hmi and then ends the whole process.
            			MainActivity.this.hmi.activity.finish();
            			System.exit(0);
            		}
            	}
            	
                // Every click closes the drawer, including action rows that start another screen.
                drawerLayout.closeDrawer(drawerList); //Close drawer
            }
        });
        //-------------------------------------------------------
        
        drawerTitle = getTitle();
        
        //ActionBarDrawerToggle ties together the proper interactions between the sliding drawer and the action bar app icon
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) 
        {
            @Override
            public void onDrawerOpened(View drawerView) 
            {
                getSupportActionBar().setTitle(drawerTitle);
                invalidateOptionsMenu(); //creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerClosed(View drawerView) 
            {
                getSupportActionBar().setTitle(currentTitle);
                invalidateOptionsMenu(); //creates call to onPrepareOptionsMenu()
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_light)));
	}
	
	
    public void refreshActionBar()
    {
    	supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
    }
	
	
	//Used to only update the action bar power icon
    public void updatePowerIcon()
    {
    	MenuItem powerIcon = optionsMenu.findItem(R.id.action_HmiStart);
    	
    	if(hmi != null)
    	{
    		if(hmi.isSending())
    			powerIcon.setIcon(R.drawable.ic_action_power_on);
    		else
    			powerIcon.setIcon(R.drawable.ic_action_power);
    	}
    }
	
	
	/**
	 * Walks down from the stored position, skipping non-panel rows, and stops at the adapter's
	 * header count. It shows the first panel row found, sliding in from the left. For example,
	 * from position 10 it passes the Options row and the separators to reach LCD at 6. If no panel
	 * row is found, nothing changes.
	 */
	private void selectPreviousPanel()
	{ 
		ListAdapter a = (ListAdapter)drawerList.getAdapter();
		int index = hmi.getPanel() - 1;
		boolean nextExists = false;
		
		while(index >= a.getHeaderCount())
		{
    		if(a.getEntry(index).highlighted) 
    		{
                nextExists = true;
                break;
   	 	    }
    		
    		index--;
		}
    		
		if(nextExists)
		{
		    showPanel(index, true, SwipeDirection.SWIPE_RIGHT);
		}
	}
	
	
	/**
	 * Mirror of selectPreviousPanel. It walks up to the adapter's last index, so from LCD at 6 it
	 * skips the Options row and separators and lands on position 10. Past the last panel row,
	 * nothing changes.
	 */
	private void selectNextPanel()
	{
		ListAdapter a = (ListAdapter)drawerList.getAdapter();
		int index = hmi.getPanel() + 1;
		boolean nextExists = false;
		
		while(index <= a.getLastIndex())
		{
    		if(a.getEntry(index).highlighted)
    		{
                nextExists = true;
                break;
   	 	    }
    		
    		index++;
		}
    		
		if(nextExists)
		{
		    showPanel(index, true, SwipeDirection.SWIPE_LEFT);
		}
	}
	
	
	public void vibrateFeedback()
	{
        vibrate(50);
	}
	
	
	/**
	 * Stops or starts sending. Starting is refused with a dialog when the network check fails, and
	 * that path returns before the action bar refresh. Otherwise the connection preferences are
	 * copied into hmi.connection, a new thread is created, the LCD is cleared if attached, and the
	 * thread is started.
	 */
	private void toggleHmi()
	{
		if(hmi.isSending())
		{ //Stop
			hmi.stopThread();
			hmi.setSending(false);
			showMessage(getString(R.string.label_HmiOff));
		}
		else 
		{ //Start
			
			// ensureConnected also stores its result as the connected flag.
			if(ensureConnected() == false)
			{
				DialogUtil.showAlert(this, getString(R.string.label_diag_conn_title), 
					                 getString(R.string.label_diag_conn_desc), 
					                 getString(R.string.label_diag_ok), 
					                 false);
				
				return;
			}
			
			//Update user variables before starting Hmi
			//-----------------------------------------
			SharedPreferences ps = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
			// Every setting is stored as a string. Values that do not parse keep the default
			// written next to them.
			String plcAddress = ps.getString("plcAddress", "192.168.1.81");
			
			int plcPassword = 0;
            try //set plc password
            {
            	plcPassword = Integer.parseInt(ps.getString("plcPassword", "0"));
            }
            catch(NumberFormatException ex)
            {
            	//nothing...
            }
            
            int virtualhmiPort = 4982;
            try //set virtualhmi port
            {
            	virtualhmiPort = Integer.parseInt(ps.getString("virtualhmiPort", "4982"));
            }
            catch(NumberFormatException ex)
            {
            	//nothing...
            }
			
            int virtualhmiTerminal = 0;
			try //set virtual hmi terminal
            {
            	virtualhmiTerminal = Integer.parseInt(ps.getString("virtualhmiTerminal", "0"));
            }
            catch(NumberFormatException ex)
            {
            	//nothing...
            }
			
	        hmi.connection.settings.setHost(plcAddress);
	        hmi.connection.settings.setPassword(plcPassword);
	        hmi.connection.client.connection.port = virtualhmiPort;
	        // The cast keeps only the low eight bits, so terminal 300 becomes 44.
	        hmi.connection.client.connection.senderId = (byte) virtualhmiTerminal;
			//-----------------------------------------
	        
			hmi.setSending(true);
			hmi.createThread(); //re-created on every start
			if(hmi.display.isLcdAttached()) hmi.display.clear();
			hmi.startThread();
			showMessage(getString(R.string.label_HmiOn));
		}

		refreshActionBar();
	}
	
	
	private void clearLcd()
	{
    	hmi.display.clear();
    	showMessage(getString(R.string.label_HmiLcdCleared));
	}
	
	
	private void showConnectionError()
	{
		showInvalidConnectionDialog();
	}
	
	
	/**
	 * One shared toast, so a new message cancels the one still showing.
	 */
	private Toast toast = null;
	
	/**
	 * Duration is in milliseconds. Zero shows one short toast. A positive value re-shows it on
	 * each timer tick, at 500 ms intervals, and cancels it when the timer finishes. onTick reads
	 * the field, so if a newer toast has replaced it, the timer keeps showing the newer one.
	 */
	public void showToast( int duration, String msg)
	{
		if(toast != null) toast.cancel();
	    toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);  
	    toast.show();
	    
		if(duration > 0)
		{
			//Keep re-showing the toast until the duration has elapsed
			new CountDownTimer(duration, 500) 
			{
			    @Override
			    public void onTick(long millisUntilFinished) 
			    {
			    	toast.show();
			    }
			    @Override
			    public void onFinish() 
			    {
			        toast.cancel();
			    }
			}.start();
		}
	}
	
	
	@Override
	public void onSwipe(SwipeDirection swipeDirection) 
	{
		// A right swipe goes to the previous panel and a left swipe to the next; other directions
		// are ignored.
		switch (swipeDirection) 
		{
			case SWIPE_RIGHT:
			{
				MainActivity.this.selectPreviousPanel();
				break;
			}
			case SWIPE_LEFT:
			{
				MainActivity.this.selectNextPanel();
				break;
			}
			default: 
		    {
				break;
		    }
		}
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) 
	{
		// Every touch reaches the swipe detector before normal dispatch, so swipes register over
		// child views too; the event is never consumed here.
		touchHandler.onTouch(motionEvent);
		return super.dispatchTouchEvent(motionEvent);
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Passes true so the startup panel preference is not reapplied; display options from the
		// settings screen take effect here.
		applyPreferences(true);
		hmi.display.refresh();
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	
	public int getOrientation()
	{
		return getResources().getConfiguration().orientation;
	}
	
	
	/**
	 * Fetched once on first use in vibrate and then reused.
	 */
	Vibrator vibrator = null;
	
	public void vibrate(int time)
	{
    	if(vibrator == null)
        { //Create once and use repeatedly
    		vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
    	
    	vibrator.vibrate(time);
	}
	
	
	@Override
    public void onDoubleTap()
    {
    }

	
	/**
	 * Looks up the fragment by tag and adds a new one only when none is found. The commit is
	 * scheduled, but hmi is read straight from the instance, so it is usable at once.
	 */
	public void initRetainedFragment()
	{
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        retainedFragment = (HmiFragment) fm.findFragmentByTag("FragmentRetained");
        
        if (retainedFragment == null)
        { // first time, so add the fragment
            retainedFragment = new HmiFragment();
            transaction.add(retainedFragment, "FragmentRetained");
            transaction.commit();
        }
        
        hmi = retainedFragment.hmi;
	}
	
	/**
	 * Stores the ConnectionChecker result as the connected flag, which updateMenuVisibility reads,
	 * and returns it.
	 */
	public boolean ensureConnected()
	{
		hmi.setConnected(ConnectionChecker.isConnected(this));
		return hmi.isConnected();
	}
	
	private void showInvalidConnectionDialog()
	{
		DialogUtil.showAlert(this, getString(R.string.label_diag_inv_conn_title), 
                getString(R.string.label_diag_inv_conn_desc), 
                getString(R.string.label_diag_ok), 
                false);
	}
	
	/**
	 * Sends a signed 32-bit value after the sending and network checks. The value type code goes
	 * in arg and the number in value.
	 */
	public void sendNumericValue(int value)
	{
		vibrateFeedback();
	
		if(hmi.isSending() == false)
		{
			showMessage(getString(R.string.label_HmiIsOff));
			return;
		}
		
		// The check also updates the connected flag, which decides whether the connection icon is
		// shown.
		if(ensureConnected() == false)
		{
			showInvalidConnectionDialog();
			return;
		}
		
		SendRequest req = new SendRequest();
		SendTask task = new SendTask(this);

		req.connection = hmi.connection;

		req.kind = KeyType.NumericValue;
		req.arg = (byte)ValueType.Integer32.getCode();
		req.value = value;

		task.execute(req);
	}
	
	/**
	 * Same gate and request shape as the key methods, but without vibration. The track bar id code
	 * goes in arg and the position in value.
	 */
	public void onAnalogControl(TrackBarId id, int value)
	{ 
		if(hmi.isSending() == false)
		{
			showMessage(getString(R.string.label_HmiIsOff));
			return;
		}
		
		if(ensureConnected() == false)
		{
			showInvalidConnectionDialog();
			return;
		}
		
		SendRequest req = new SendRequest();
		SendTask task = new SendTask(this);

		req.connection = hmi.connection;

		req.kind = KeyType.AnalogControl;
		req.arg = (byte)id.getCode();
		req.value = value;

		task.execute(req);
	}
	
	/**
	 * Action, function and menu keys all send the key code in arg with value 0.
	 */
	public void onActionKey(ControlAction key)
	{ 
		vibrateFeedback();
		
		if(hmi.isSending() == false)
		{
			showMessage(getString(R.string.label_HmiIsOff));
			return;
		}
		
		if(ensureConnected() == false)
		{
			showInvalidConnectionDialog();
			return;
		}
		
		SendRequest req = new SendRequest();
		SendTask task = new SendTask(this);

		req.connection = hmi.connection;

		req.kind = KeyType.ActionKey;
		req.arg = (byte)key.getCode();
		req.value = 0;

		task.execute(req);
	}
	
	public void onFunctionKey(FunctionKeyId key)
	{ 
		vibrateFeedback();
		
		if(hmi.isSending() == false)
		{
			showMessage(getString(R.string.label_HmiIsOff));
			return;
		}
		
		if(ensureConnected() == false)
		{
			showInvalidConnectionDialog();
			return;
		}
		
		SendRequest req = new SendRequest();
		SendTask task = new SendTask(this);

		req.connection = hmi.connection;

		req.kind = KeyType.FunctionKey;
		req.arg = (byte)key.getCode();
		req.value = 0;

		task.execute(req);
	}
	
	public void onMenuKey(MenuKeyId key)
	{
		vibrateFeedback();
		
		if(hmi.isSending() == false)
		{
			showMessage(getString(R.string.label_HmiIsOff));
			return;
		}
		
		if(ensureConnected() == false)
		{
			showInvalidConnectionDialog();
			return;
		}
		
		SendRequest req = new SendRequest();
		SendTask task = new SendTask(this);

		req.connection = hmi.connection;

		req.kind = KeyType.MenuKey;
		req.arg = (byte)key.getCode();
		req.value = 0;

		task.execute(req);
	}
	
	
	/**
	 * Asks for a signed whole number and sends it through sendNumericValue when confirmed.
	 */
	public void showNumericInputDialog()
	{
		LayoutInflater dialogInflater = LayoutInflater.from(this);
		View dialogView = dialogInflater.inflate(R.layout.dialog_numeric, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(dialogView);

		final EditText input = dialogView.findViewById(R.id.userInput);
		InputFilter[] FilterArray;
	     
	    FilterArray = new InputFilter[2];
	    // Eleven characters fit the longest int, "-2147483648".
	    FilterArray[0] = new InputFilter.LengthFilter(11);
	    FilterArray[1] = DigitsKeyListener.getInstance(true, false); //Signed integer values, no fractions
	     
	    input.setFilters(FilterArray);
	    input.setKeyListener(DigitsKeyListener.getInstance(true, false));
	    input.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_NUMBER_FLAG_SIGNED); //Digits
		
	     alertDialogBuilder
	     .setCancelable(false)
	     .setPositiveButton(getString(R.string.label_num_positive), new DialogInterface.OnClickListener()
	     {
	       public void onClick(DialogInterface dialog,int id) 
	       {
	    	  int value = 0;
		      try
		      {
		    	 // Empty input, a lone "-", or a number out of int range such as "99999999999"
		    	 // fails to parse, and 0 is sent instead.
		    	 value = Integer.parseInt(input.getText().toString());
		      }
		      catch(NumberFormatException ex)
		      {
		    	//nothing...
		      }
		      
		      sendNumericValue(value);
	       }
	     })
	     .setNegativeButton(getString(R.string.label_num_negative), new DialogInterface.OnClickListener()
	     {
	       public void onClick(DialogInterface dialog,int id) 
	       {
	         dialog.cancel();
	       }
	     });

	    AlertDialog alertDialog = alertDialogBuilder.create();
	    alertDialog.show();
	}
	
	/**
	 * Shows a single short toast with no repeat timer.
	 */
	public void showMessage(String msg)
	{
		showToast(0, msg);
	}
	
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
    }
}
