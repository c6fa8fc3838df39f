package com.obtetec.surucuekrani.Utility;

import java.util.Date;

public class PrettyDate {

	private Date date;
	
	/**
	 * Contructor that takes in date as object
	 * @param date
	 */
	public PrettyDate(Date date){
		this.date = date;
	}
	/**
	 * Contructor which sets the date as now
	 */
	public PrettyDate() {
		this(new Date());
	}
	/**
	 * Returns representation of the date object in prety format
	 */
	@Override
	public String toString() {
		long currentTime = (new Date()).getTime();
		long timestamp = this.date.getTime();
		// Difference in whole seconds; a future date gives a negative value and falls to the
		// seconds branch, returning "şimdi".
		long diff = (currentTime - timestamp) / 1000;
		int i;
		String unit;
		
	    //Years
	    if(diff > ( 365 * 24 * 60 * 60)){
	        i=(int)( diff / (365 * 24 * 60 * 60));
	        unit = "yıl";
	    }
		//Months
	    else if(diff > ( 30 * 24 * 60 * 60)){
	    	i=(int)(diff / (30 * 24 * 60 * 60));
	    	unit = "ay";
	    }
		// Weeks
		else if( diff > (  7 * 24 * 60 * 60)){
	    	i=(int)(diff /  (  7 * 24 * 60 * 60));
	    	unit = "hafta";
	    }
		//Days
		else if( diff > (      24 * 60 * 60)){
	    	i=(int)(diff / (24 * 60 * 60));
	    	unit = "gün";
	    }
		//Hours
		else if( diff > (           60 * 60)){
	    	i=(int)(diff / (60 * 60));
	    	unit = "saat";
	    }
		// Minutes
		else if( diff > ( 60)){ 
	    	i=(int)(diff / 60);
	    	unit = "dakika";
	    }
		//Seconds
		else {
	    	i=(int) diff;
	    	unit ="saniye";
	    	// Under 6 seconds reads as "now" instead of a count.
	    	if ( i<6 ) return "şimdi";
	    }
		
		// A count of 1 gets wording like "yesterday" or "last week"; hours, minutes and seconds
		// fall through to the plain form.
		if(i == 1) {
			if(unit.equals("gün")) {
				return "dün" ;
			} else if(unit.equals("hafta") || unit.equals("ay") || unit.equals("yıl")) {
				return "Geçen "+unit; 
			}
		}
		return i+" "+unit+" önce";
	}
}
