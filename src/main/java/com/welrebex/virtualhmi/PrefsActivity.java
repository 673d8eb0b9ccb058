/*
 * Shows the settings screen and writes the current value of each editable text preference into its
 * summary. Values are masked with asterisks when the key contains "assword", and the startup panel
 * field is limited to numbers from 1 to the panel count. Summaries are set for the whole tree at
 * creation. After that, only the changed key is updated while the activity is resumed, because the
 * change listener is registered in onResume and removed in onPause.
 */
package com.welrebex.virtualhmi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputFilter;

import com.welrebex.virtualhmi.filters.RangeFilter;

import java.util.Arrays;

public class PrefsActivity extends PreferenceActivity implements

    SharedPreferences.OnSharedPreferenceChangeListener
{

    
    /**
     * Recurses through groups so that only leaf preferences get the panel filter and a summary.
     */
    private void applySummaries(Preference p)
    {
    	if (p instanceof PreferenceGroup)
    	{
    		PreferenceGroup pGroup = (PreferenceGroup) p;
    		
    		for (int i = 0; i < pGroup.getPreferenceCount(); i++) 
    		{
    			applySummaries(pGroup.getPreference(i));
    		}
    	}
    	else
    	{	
    		applyPanelFilter(p);
    		updateSummary(p);
    	}
    }
    
    
    private void updateSummary(Preference p)
    {
    	if (p instanceof EditTextPreference) //Show selected data in summary
        {
   		    EditTextPreference editTextPref = (EditTextPreference) p;
   		     
   		    if(p.getKey().contains("assword"))
   		    { //Mask password
   		    	// The mask has one asterisk per character, so only the length is shown.
   		    	char[] a = new char[editTextPref.getText().length()];
   		    	Arrays.fill(a, '*');
   		    	p.setSummary(new String(a));
   		    }
   		    else
   		    { //Show data
   		        p.setSummary(editTextPref.getText());
   		    }
         }
    }
    
    
    private void applyPanelFilter(Preference p)
    {
    	if (p instanceof EditTextPreference)
        {
   		     EditTextPreference editTextPref = (EditTextPreference) p;
   		     
   		     if(p.getKey().contains("PanelStartup"))
   		     { //Restrict panel numbers
   		    	editTextPref.getEditText().setFilters(new InputFilter[]{ new RangeFilter("1", getString(R.string.drawer_list_PanelQty))});
   		     }
        }
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.settings); 
	    // With false, default values are written only if defaults have not been applied before, so
	    // saved values are kept.
	    PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        
	    PreferenceScreen ps = getPreferenceScreen();
	    applySummaries(ps);
    }


	@Override
	protected void onPause() 
	{
	    super.onPause();
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}


	@Override
	protected void onResume() 
	{
	    super.onResume();
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{ 
		//called when changed
	    Preference updatedPref = findPreference(key);
	    // Refreshes only the summary; the panel filter stays from applySummaries.
	    updateSummary(updatedPref);
	}
}
