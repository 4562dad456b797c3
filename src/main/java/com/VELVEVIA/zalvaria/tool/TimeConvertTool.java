/*
 * Turns an epoch-millisecond string into a relative label for lists, measuring age in elapsed
 * 24-hour blocks rather than calendar days.
 */
package com.VELVEVIA.zalvaria.tool;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeConvertTool {

	@SuppressLint("SimpleDateFormat")
	public static String convert(String time){
		
		SimpleDateFormat sd = new SimpleDateFormat("MM-dd kk:mm");
		
		SimpleDateFormat sdTime = new SimpleDateFormat("kk:mm");
		
		// time must be a decimal millisecond value, or parseLong throws NumberFormatException; a
		// future time gives a negative diff and falls into the first branch.
		long diff = System.currentTimeMillis() - Long.parseLong(time);
		
		String s = "";
		
        if(diff < 1000l * 60){
        	s = "刚刚";
        }else{
       
        	int min = (int) (diff / (1000l*60));
        if(min < 24*60l){
        	if(min < 60){
        		s = min+"分钟前";
        	}else{
        	s = sdTime.format(new Date(Long.parseLong(time)));
        	}
        }else{
        	
        	// Example: an item 30 hours old gives min 1800, and 1800/1440 = 1, so the label is the
        	// yesterday prefix plus kk:mm, where kk prints hours 1 to 24.
        	if(min/(24*60) < 2){
        		s = "昨天"+sdTime.format(new Date(Long.parseLong(time)));
        	}else if(min/(24*60) < 3){
        		s = "前天"+sdTime.format(new Date(Long.parseLong(time)));
        	}else{
        		s = sd.format(new Date(Long.parseLong(time)));
        	}
        	
        }
        }
		return s;
	}
	
	
	
	public static String convertMonthAndDay(String time){
		
		SimpleDateFormat sd = new SimpleDateFormat("MM-dd");
		
		String s = "";
        
		long diff = System.currentTimeMillis() - Long.parseLong(time);
        
        int min = (int) (diff / (1000l*60));
        
        // Any age under 1440 minutes, including a negative one, reads as today.
        if(min < 24*60l){
        	s = "今天";
        }else{
        	
        	if(min/(24*60) < 2){
        		s = "昨天"+sd.format(new Date(Long.parseLong(time)));
        	}else if(min/(24*60) < 3){
        		s = "前天"+sd.format(new Date(Long.parseLong(time)));
        	}else{
        	s = sd.format(new Date(Long.parseLong(time)));
        	}
        	
        }
        
		return s;
	}
	
}
