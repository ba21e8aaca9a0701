/*
 * An Android screen that opens the camera on launch, has it write the shot into a FileProvider
 * file in app storage, and shows that photo once the camera returns successfully. Each caption
 * button redraws a 1000x760 card: the photo stretched to full size, a frame, a date block for the
 * day the activity was created, a weekday badge, a bottom banner and the chosen caption image. The
 * card left in the photo field is what the save button writes to the shared Pictures collection
 * and what the send button copies to a private file for sharing. The picture-taking flow runs in
 * order: onCreate, then createImageFile, then the camera activity, then onActivityResult, then
 * loadPhotos.
 */
package com.zaldafen;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import sharing.UriGrantHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The click listeners are attached only in onActivityResult, so none of the buttons respond until
 * the camera has returned a photo.
 */
public final class CamCapture extends Activity implements View.OnClickListener
{
     public File photoFile;
     public File tempFile;
     public File sharedFile;
     public Uri cameraUri;
     public Uri shareUri;
     public String timeStamp;
     public String fileName;
     public String photoPath;
     public File imageDir;
	 /**
	  * Tag sent with the camera request. onActivityResult has a parameter with the same name, so
	  * that method reaches this field as this.requestCode.
	  */
	 public final int requestCode=1;
	 public String dayText,yearText,monthName;
	 /**
	  * The photo field is reused for several bitmaps. It first holds the placeholder, then the
	  * sampled camera shot, then the composed card. The save and send actions read it as whatever
	  * bitmap it holds at that time.
	  */
	 public Bitmap photo,fullPhoto,textImage,outputBitmap,frameBitmap,bottomBanner,calendarBackground;
	 public Bitmap dayIcon; 
	 public Calendar calendar;
	 public int weekday;
	 public int dayOfMonth;
	 public int month;
	 public int year;
	 public ImageView imageView;
	 public Canvas canvas;
	 public Paint paint;
	 /**
	  * Reads the date once, when the activity object is created. The card shows that date even if
	  * the screen stays open past midnight. DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, and
	  * MONTH runs 0 to 11.
	  */
	 public CamCapture()
	 {
		 calendar=Calendar.getInstance();
	     weekday=calendar.get(Calendar.DAY_OF_WEEK);
	     dayOfMonth=calendar.get(Calendar.DAY_OF_MONTH);
	     month=calendar.get(Calendar.MONTH);
	     year=calendar.get(Calendar.YEAR);
		 SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault());
		 timeStamp=sdf.format(new Date());
		 // This name is fixed for the life of the activity. createImageFile refreshes timeStamp
		 // but not fileName, so every save from one screen uses the same display name.
		 fileName=timeStamp+".jpg";
		 
	 }	 
    
	 /**
	  * prepareShareUri must run first because it is what sets imageDir to files/images.
	  * createTempFile adds generated characters between the timestamp prefix and ".jpg", so the
	  * camera file name does not clash with the fixed-name share file in the same folder.
	  */
	 public final File createImageFile() throws java.io.IOException
	 {	  
	 
	        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault());
	        timeStamp=sdf.format(new Date());
	        
	        prepareShareUri();                       
	        tempFile=File.createTempFile(timeStamp,".jpg",imageDir);
	        photoPath=tempFile.getAbsolutePath();
	        return tempFile;
	 }
	
     /**
      * Reads the image size first without loading any pixels, and only then decodes the image at a
      * reduced size.
      */
     public final void loadPhotos()
	 {
	  	
	    BitmapFactory.Options options=new BitmapFactory.Options();
	    options.inJustDecodeBounds=true;
	    options.inScaled=true;
	    BitmapFactory.decodeFile(photoPath,options);
	    int imageHeight=options.outHeight;
	    int imageWidth=options.outWidth;
	    // sample the camera photo down towards the 1000x760 canvas
	    int scaleX=imageWidth/1000;
	    int scaleY=imageHeight/760;
	    // The smaller of the two integer ratios is chosen so that the decoded image stays at least
	    // as large as the canvas on one axis. For a 4000x3000 shot, scaleX is 4 and scaleY is 3,
	    // so scale is 3 and the decode comes out about 1333x1000. For a photo smaller than
	    // 1000x760 the ratio is 0, and BitmapFactory treats any value of 1 or less as no
	    // subsampling.
	    int scale=1;
	    if(scaleX>scaleY)
	    {
	        scale=scaleY;
	    }
	    else
	    {
	        scale=scaleX;
	    }
	        options.inJustDecodeBounds=false;
	        options.inSampleSize=scale;
	        photo=BitmapFactory.decodeFile(photoPath,options);
	        // tempFile+"" is the same absolute path as photoPath, so this is a second decode of
	        // the same file with the same options.
	        fullPhoto=BitmapFactory.decodeFile(tempFile+"",options);
	 }
     /**
      * Calls loadPhotos again so that fullPhoto is re-read from the camera file. Because of this,
      * applying a second caption starts from the raw shot rather than from the card that was
      * already drawn.
      */
     public final void composeImage()
     {
    	 loadPhotos();
    	 final Resources res=getResources();
       	 // Weekday values 1 to 7 cover Sunday to Saturday, so each possible value of DAY_OF_WEEK
       	 // picks exactly one badge.
       	 switch(weekday)
    	 {
    	 case 2:
    		 dayIcon=BitmapFactory.decodeResource(res,R.drawable.seg01);
    	 break;
    	 case 3:
    		 dayIcon=BitmapFactory.decodeResource(res,R.drawable.ter01);
    	 break;
    	 case 4:
    		 dayIcon=BitmapFactory.decodeResource(res,R.drawable.qua01);
    	 break;
    	 case 5:
    		 dayIcon=BitmapFactory.decodeResource(res,R.drawable.qui01);
    	 break;
    	 case 6:
    		 dayIcon=BitmapFactory.decodeResource(res,R.drawable.sex01);
    	 break;
    	 case 7:
    		 dayIcon=BitmapFactory.decodeResource(res,R.drawable.sab01);
    	 break;
         case 1:
    		 dayIcon=BitmapFactory.decodeResource(res,R.drawable.dom01);
    	 break;
    	 }
       	 calendarBackground=BitmapFactory.decodeResource(res,R.drawable.back_cal);
       	 frameBitmap=BitmapFactory.decodeResource(res,R.drawable.cam_tela);
       	 bottomBanner=BitmapFactory.decodeResource(res,R.drawable.bottom_all);
       	 // Replaces photo with a new blank 1000x760 canvas. Everything below draws onto it in
       	 // order, so later layers cover earlier ones.
       	 photo=Bitmap.createBitmap(1000,760, Bitmap.Config.ARGB_8888);
         canvas=new Canvas(photo);
         paint=new Paint(Paint.ANTI_ALIAS_FLAG); 
         if(canvas!=null)
         canvas.drawBitmap(fullPhoto,null,new RectF(0,0,1000,760),paint);
         if(canvas!=null)
         canvas.drawBitmap(frameBitmap,null,new RectF(0,0,1000,720),null);
         StringBuilder builderDay;
         // Pads single-digit days to two characters, so the 7th becomes "07".
         if(dayOfMonth<10)
         {builderDay=new StringBuilder().append('0').append(dayOfMonth);}
         else{builderDay=new StringBuilder().append("").append(dayOfMonth).append("");}
         dayText=builderDay.toString();
         yearText=new StringBuilder().append("").append(year).append("").toString();
         switch(month)
         {
         case(0):monthName=res.getString(R.string.jan_month);break;
		 case(1):monthName=res.getString(R.string.feb_month);break;
         case(2):monthName=res.getString(R.string.mar_month);break;
         case(3):monthName=res.getString(R.string.apr_month);break;
		 case(4):monthName=res.getString(R.string.may_month);break;
		 case(5):monthName=res.getString(R.string.jun_month);break;
		 case(6):monthName=res.getString(R.string.jul_month);break;
		 case(7):monthName=res.getString(R.string.aug_month);break;
         case(8):monthName=res.getString(R.string.sep_month);break;
         case(9):monthName=res.getString(R.string.oct_month);break;
         case(10):monthName=res.getString(R.string.nov_month);break;
         // Month 11 falls to the default branch, which picks December.
         default:monthName=res.getString(R.string.dec_month);break;
         }
     	 if(canvas!=null)
     	 canvas.drawBitmap(calendarBackground,null,new RectF(0,0,260,220),paint);	 
    	 if(paint!=null)
    	 paint.setTextSize(50f);
    	 if(paint!=null)
    	 paint.setColor(Color.YELLOW);
    	 if(canvas!=null)
    	 canvas.drawText(yearText,70,40,paint);
    	 if(paint!=null)
    	 paint.setColor(Color.rgb(120,130,120));
    	 if(paint!=null)
    	 paint.setTextSize(70f);
    	 if(canvas!=null)
    	 canvas.drawText(monthName,50,110,paint);
         // Sunday (weekday 1) gets a yellow day number. Every other day gets a blue one.
         if(weekday==1)
         {if(paint!=null){paint.setColor(Color.rgb(200,200,0));}}
         else
         {if(paint!=null){paint.setColor(Color.rgb(120,120,200));}}
         if(paint!=null)
    	 paint.setTextSize(90f);
    	 if(canvas!=null)
    	 canvas.drawText(dayText,80,200,paint);
    	 if(canvas!=null)
    	 canvas.drawBitmap(dayIcon,null,new RectF(500,550,1000,660),paint);
    	 if(canvas!=null)
         canvas.drawBitmap(bottomBanner,null,new RectF(0,650,1000,760),paint);
    	 // textImage has to be set before this point. onClick decodes it just before each call to
    	 // composeImage. It is drawn last, on top of the banner.
    	 if(canvas!=null)
         canvas.drawBitmap(textImage,null,new RectF(100,680,900,760),paint);	
         
     }
    
    /**
     * The ten caption buttons differ only in which caption image they load. After composing, each
     * one shows the card that composeImage left in photo.
     */
    public void onClick(View v)
	{   
        Intent intent = null;
	 	Toast toast=null;
        switch(v.getId())
        {
			 // Clicks on the photo view itself do nothing.
			 case R.id.getDay:
			 break;
			 case R.id.paint1:
       		 textImage =BitmapFactory.decodeResource(getResources(),R.drawable.imgtext01);
       		 composeImage();
       		 outputBitmap=photo;
       		 imageView.setImageBitmap(outputBitmap);
			 break;			
			 case R.id.paint2:
	       	 textImage =BitmapFactory.decodeResource(getResources(),R.drawable.imgtext02);
	       	 composeImage();
	       	 outputBitmap=photo;
	       	 imageView.setImageBitmap(outputBitmap);
			 break;
			 case R.id.paint3:
	         textImage =BitmapFactory.decodeResource(getResources(),R.drawable.imgtext03);
	         composeImage();
	         outputBitmap=photo;
	         imageView.setImageBitmap(outputBitmap);
			 break;
			 case R.id.paint4:
		     textImage =BitmapFactory.decodeResource(getResources(),R.drawable.imgtext04);
		     composeImage();
		     outputBitmap=photo;
		     imageView.setImageBitmap(outputBitmap);
			 break;
			 case R.id.paint5:
		     textImage =BitmapFactory.decodeResource(getResources(),R.drawable.imgtext05);
		     composeImage();
		     outputBitmap=photo;
		     imageView.setImageBitmap(outputBitmap);
			 break;
			 case R.id.paint6:
			 textImage =BitmapFactory.decodeResource(getResources(),R.drawable.imgtext06);
			 composeImage();
		     outputBitmap=photo;
		     imageView.setImageBitmap(outputBitmap);
			 break;
			 case R.id.paint7:
		     textImage =BitmapFactory.decodeResource(getResources(),R.drawable.imgtext07);
		     composeImage();
		     outputBitmap=photo;
		     imageView.setImageBitmap(outputBitmap);
		     break;
			 case R.id.paint8:
		     textImage =BitmapFactory.decodeResource(getResources(),R.drawable.imgtext08);
		     composeImage();
		     outputBitmap=photo;
		     imageView.setImageBitmap(outputBitmap);
			 break;
			 case R.id.paint9:
		     textImage =BitmapFactory.decodeResource(getResources(),R.drawable.imgtext09);
		     composeImage();
		     outputBitmap=photo;
		     imageView.setImageBitmap(outputBitmap);
			 break;
			 case R.id.paint10:
		     textImage =BitmapFactory.decodeResource(getResources(),R.drawable.imgtext10);
		     composeImage();
		     outputBitmap=photo;
		     imageView.setImageBitmap(outputBitmap);
			 break;
			 case R.id.getHome:
		     intent = new Intent(this,MainActivity.class);
		     startActivity(intent);
			 break;
			 case R.id.icMenu:
		     intent = new Intent(this,MenuImages.class);
		     startActivity(intent);
			 break;
			 case R.id.saveImage:
		     ContentValues contentValues=new ContentValues();
		     ContentResolver resolver=this.getContentResolver();
		     toast=Toast.makeText(getApplicationContext(),getResources().getString(R.string.saveImage),Toast.LENGTH_SHORT);
		     try
		     {
	         // On API 29 and above, RELATIVE_PATH places the file in Pictures through MediaStore
	         // alone. Older versions insert with only a name and a MIME type.
	         OutputStream stream = null;
		     if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
		     {
		     // The display name joins a localized prefix, "_cam_" and the fixed fileName, so
		     // repeated saves ask for the same name.
		     contentValues.put(MediaStore.Images.Media.DISPLAY_NAME,getResources().getString(R.string.savedImage)+"_cam_"+fileName);
             contentValues.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
		     contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
		     Uri imageUri= resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		     stream =resolver.openOutputStream(imageUri);
		     if(photo!=null){photo.compress(Bitmap.CompressFormat.JPEG,90,stream);}
		     }
		     else
		     {
		     contentValues.put(MediaStore.Images.Media.DISPLAY_NAME,getResources().getString(R.string.savedImage)+"_cam_"+fileName);
             contentValues.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
		     Uri imageUri= resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		     stream =resolver.openOutputStream(imageUri);
		     if(photo!=null){photo.compress(Bitmap.CompressFormat.JPEG,90,stream);}
	         }
		     // Closing the stream finishes the write. Any exception from the insert, the open or
		     // the write shows the failure toast instead of the success toast.
		     stream.close();
		     toast.show();
		     }
		     catch(Exception e)
		     {Toast.makeText(getApplicationContext(),getResources().getString(R.string.nosaveImage),Toast.LENGTH_SHORT).show();}				 
			 break;
			 case R.id.sendImage:
			 // Rewrites files/images/<timeStamp>.jpg with the current photo and returns a content
			 // URI for it. timeStamp was last set in createImageFile, so each send overwrites the
			 // same file.
			 prepareShareUri();
		     Intent shareIntent=null;
		     // If the directory or file could not be made, shareUri is null and nothing is sent.
		     if (shareUri != null)
		     {
			 shareIntent = new Intent(Intent.ACTION_SEND);
			 shareIntent.putExtra(MediaStore.EXTRA_OUTPUT,shareUri);
			 UriGrantHelper.grant(shareUri,this.getContentResolver(),shareUri,shareIntent,shareUri);
			 shareIntent.putExtra(Intent.EXTRA_STREAM,shareUri);
			 shareIntent.setType("image/*");
			 shareIntent.putExtra(Intent.EXTRA_TITLE,getResources().getString(R.string.app_title));
			 // The ClipData, together with the read and write flags, lets the chosen receiver open
			 // the content URI without any storage permission.
			 shareIntent.setClipData(ClipData.newRawUri("",shareUri));
			 shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			 Intent shareChoice = Intent.createChooser(shareIntent,getResources().getString(R.string.app_title));
			 startActivity(shareChoice);
		     }
			 break;
		 }
    }
     
	/**
	 * Resets shareUri to null first, so a failed mkdirs or write leaves null behind rather than a
	 * URI from an earlier call. The authority built here has to match a FileProvider declared in
	 * the manifest.
	 */
	public final void prepareShareUri()
	{
		shareUri=null;
		try
		{
        imageDir=new File(getFilesDir(),"images");
        if(!imageDir.exists())
        {
        if(!imageDir.mkdirs()){return;}
        }
        // The leading slash is needed because the name is joined to imageDir by plain string
        // concatenation. When the same name is given as a File child, the slash still resolves
        // inside imageDir.
        String imagePath="/"+timeStamp + ".jpg";
        FileOutputStream photoFout= new FileOutputStream(imageDir+imagePath);
        // If photo is null the file is created but left empty, and a URI is still returned for it.
        if(photo!=null){photo.compress(Bitmap.CompressFormat.JPEG,90,photoFout);}
        photoFout.close();
        sharedFile=new File(imageDir,imagePath);
        String authority=getPackageName()+".fileprovider";
        shareUri =FileProvider.getUriForFile(this,authority,sharedFile);
        }
        catch(IOException ioe){ioe.printStackTrace();}                       
	}
    
    /**
     * Any other request code, or a cancelled capture, leaves the screen showing the placeholder
     * with no listeners attached.
     */
    public final void onActivityResult(int requestCode,int resultCode,Intent intent)
    {
		super.onActivityResult(requestCode,resultCode,intent);
        if(requestCode==this.requestCode&&resultCode== Activity.RESULT_OK)
        {
		 imageView=findViewById(R.id.getDay);
		 imageView.setOnClickListener(this);
		 Button btnCall=findViewById(R.id.paint1);
		 btnCall.setOnClickListener(this);
		 btnCall=findViewById(R.id.paint2);
		 btnCall.setOnClickListener(this);
		 btnCall=findViewById(R.id.paint3);
		 btnCall.setOnClickListener(this);
		 btnCall=findViewById(R.id.paint4);
		 btnCall.setOnClickListener(this);
		 btnCall=findViewById(R.id.paint5);
		 btnCall.setOnClickListener(this);
		 btnCall=findViewById(R.id.paint6);
		 btnCall.setOnClickListener(this);
		 btnCall=findViewById(R.id.paint7);
		 btnCall.setOnClickListener(this);
		 btnCall=findViewById(R.id.paint8);
		 btnCall.setOnClickListener(this);
		 btnCall=findViewById(R.id.paint9);
		 btnCall.setOnClickListener(this);
		 btnCall=findViewById(R.id.paint10);
		 btnCall.setOnClickListener(this);
	     ImageButton imbtnCall= findViewById(R.id.getHome);
	     imbtnCall.setOnClickListener(this);
		 imbtnCall= findViewById(R.id.icMenu);
		 imbtnCall.setOnClickListener(this);
		 imbtnCall= findViewById(R.id.saveImage);
		 imbtnCall.setOnClickListener(this);
		 imbtnCall= findViewById(R.id.sendImage);
		 imbtnCall.setOnClickListener(this);
         // At this point the camera has written to tempFile, so loadPhotos decodes the real shot,
         // and this replaces the placeholder in the view.
         loadPhotos();
		 if(imageView!=null){imageView.setImageBitmap(photo);}				
		}
    }
	public final void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.cam_capture);
		 // The placeholder is set before createImageFile runs. prepareShareUri compresses whatever
		 // is in photo at that moment, so the share file starts out as this image.
		 photo=BitmapFactory.decodeResource(getResources(),R.drawable.img_alpha);
		 imageView=findViewById(R.id.getDay);
         Intent cameraIntent =new Intent("android.media.action.IMAGE_CAPTURE");
         // If no app can handle the capture intent, nothing is launched, and the screen stays on
         // the placeholder with inactive buttons.
         if (cameraIntent.resolveActivity(getPackageManager()) != null)
         {photoFile=null;
        	 try
         	 {
        	 photoFile = createImageFile();
         	 }
             catch(IOException ioe){ioe.getStackTrace();}
           	 if(photoFile!=null)
        	 {
        	  String authority=getPackageName()+".fileprovider";
        	  // The camera app writes the full-size shot to this URI through EXTRA_OUTPUT. It
        	  // needs the write grant added below to do so.
        	  cameraUri=FileProvider.getUriForFile(this,authority,photoFile);
        	  cameraIntent.setClipData(ClipData.newRawUri("",cameraUri));
              cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        	  startActivityForResult(cameraIntent,this.requestCode);
        	 } 
	     } 
	}

}
