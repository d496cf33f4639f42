/*
 * Gives views a full-rectangle radial-gradient background centered on the display's middle. The
 * radius comes from the display's longer side. Each method builds a fresh ShapeDrawable and
 * differs only in the radius fraction and the two colors. CLAMP extends the outer color past the
 * radius to the view's edges.
 */
package com.lorderia.cpuprimebenchmark;

import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Display;
import android.view.View;

import org.achartengine.GraphicalView;

public class SetBackground {
	
		  /**
		   * Radius is half the longer side; for example, a 720×1280 display gives center (360,
		   * 640) and radius 640.
		   */
		  public static void setGrayBackground(View mView,Display d) {	
			  
				int radius = 1;

				if (d.getHeight() > d.getWidth())
					radius = d.getHeight();
				else
					radius = d.getWidth();
		
				ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
		
				mDrawable.getPaint().setShader(new RadialGradient(d.getWidth() / 2, d.getHeight() / 2,radius / 2, Color.parseColor("#7fFFFFFF"),Color.parseColor("#AA666666"), TileMode.CLAMP));
		
				mView.setBackgroundDrawable(mDrawable);
			}
		  
		  /**
		   * Uses two thirds of the longer side, so 1280 gives 853, a wider gradient than the other
		   * methods.
		   */
		  public static void setRedBackground(View mView,Display d) {	
			  
				int radius = 1;

				if (d.getHeight() > d.getWidth())
					radius = d.getHeight();
				else
					radius = d.getWidth();
		
				ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
		
				mDrawable.getPaint().setShader(new RadialGradient(d.getWidth() / 2, d.getHeight() / 2,(radius*2) / 3, Color.parseColor("#FFFF0000"),Color.parseColor("#FF000000"), TileMode.CLAMP));
		
				mView.setBackgroundDrawable(mDrawable);
			}
		  
		  
		  /**
		   * Same gradient as setDarkBackground, taking the chart view directly; ResultActivity
		   * applies it to its chart.
		   */
		  public static void setDarkBackgroundChart(GraphicalView v,Display d){
				int radius=1;
		      
				if(d.getHeight() > d.getWidth())
		    	   radius = d.getHeight();
		       
				else
		    	   radius = d.getWidth();
		      
				ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
		       
				mDrawable.getPaint().setShader(new RadialGradient(d.getWidth()/2, d.getHeight()/2,radius/2,
		         
						  Color.parseColor("#CC666666"),Color.parseColor("#EE111111"), TileMode.CLAMP));
		    	   
				v.setBackgroundDrawable(mDrawable);
            
		      }
		  
		  
		  public static void setDarkBackground(View v,Display d){
				int radius=1;
		      
				if(d.getHeight() > d.getWidth())
		    	   radius = d.getHeight();
		       
				else
		    	   radius = d.getWidth();
		      
				ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
		       
				mDrawable.getPaint().setShader(new RadialGradient(d.getWidth()/2, d.getHeight()/2,radius/2,
		         
						  Color.parseColor("#CC666666"),Color.parseColor("#EE111111"), TileMode.CLAMP));
		    	   
				v.setBackgroundDrawable(mDrawable);
            
		      }
		  
	}
