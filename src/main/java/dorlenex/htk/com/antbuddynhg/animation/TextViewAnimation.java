/*
 * Cycles a TextView through a list of strings in an endless loop of chained alpha animations: fade
 * in, hold fully visible, fade out, stay hidden, then fade in again with the next string. Each
 * animation's end listener starts the next one on the same view, so the loop runs until
 * stopAnimation detaches the listeners and clears the view's animation. The string index advances
 * at the start of each fade-in and wraps to zero past the list's end.
 */
package dorlenex.htk.com.antbuddynhg.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextViewAnimation
{
   public List<String> text     =     new   ArrayList<String>();
   /**
    * Index of the string now shown; because fade-in increments before reading, a fresh instance
    * first shows index 1, or index 0 for a one-item list.
    */
   public int position          =       0;
   
   int fadeEffectDuration;
   int delayDuration;
   int displayFor;
   
   Animation fadeiInAnimationObject; 
   Animation textDisplayAnimationObject;
   Animation fadeOutAnimationObject;
   Animation delayBetweenAnimations;
   
   TextView  blobText;
   /**
    * Defaults are a 700 ms fade, 1000 ms hidden delay and 2000 ms display, so each string takes
    * 700 + 2000 + 700 + 1000 = 4400 ms per cycle.
    */
   public TextViewAnimation(TextView textV, List<String> textList)
   {
      this(textV, 700, 1000, 2000, textList);
   }
   
   public TextViewAnimation(   TextView textView, int fadeEffectDurationValue,
                              int delayDurationValue, int durationDisplayFor, 
                              List<String> textList )
   {
     blobText = textView;
     text    =  textList;
     fadeEffectDuration = fadeEffectDurationValue;
     delayDuration = delayDurationValue;
     displayFor = durationDisplayFor;
     InnitializeAnimation();
   }
   
   private void InnitializeAnimation()
   {
      fadeiInAnimationObject = new AlphaAnimation( 0.0f, 1.0f );
      fadeiInAnimationObject.setDuration( fadeEffectDuration );
      
      // Opacity stays at 1 from start to end, so this animation only acts as a timer holding the
      // text visible for displayFor milliseconds.
      textDisplayAnimationObject = new AlphaAnimation( 1.0f, 1.0f );
      textDisplayAnimationObject.setDuration( displayFor );

      // Opacity stays at 0, keeping the view invisible for the gap between one string's fade-out
      // and the next one's fade-in.
      delayBetweenAnimations = new AlphaAnimation( 0.0f, 0.0f );
      delayBetweenAnimations.setDuration( delayDuration );
      
      fadeOutAnimationObject = new AlphaAnimation( 1.0f, 0.0f );
      fadeOutAnimationObject.setDuration( fadeEffectDuration );

      fadeiInAnimationObject.setAnimationListener( fadeInListener() );
      textDisplayAnimationObject.setAnimationListener( displayListener() );
      fadeOutAnimationObject.setAnimationListener( fadeOutListener() );
      delayBetweenAnimations.setAnimationListener( delayListener() );
   }
   
   private AnimationListener delayListener()
   {
      // delay between 2 text messages
      return new AnimationListener()
      {
         @Override
         public void onAnimationStart( Animation animation ) {}
         
         @Override
         public void onAnimationRepeat( Animation animation ){}
         
         @Override
         public void onAnimationEnd( Animation animation )
         {
            // Closes the loop: after the hidden gap the next fade-in begins, which swaps in the
            // next string.
            blobText.startAnimation( fadeiInAnimationObject );
         }
      };
   }

   private AnimationListener fadeOutListener()
   {
      // fade out after displayed
      return new AnimationListener()
      {
         @Override
         public void onAnimationStart( Animation animation ) {}
         
         @Override
         public void onAnimationRepeat( Animation animation ) {}
         
         @Override
         public void onAnimationEnd( Animation animation )
         {
            blobText.startAnimation( delayBetweenAnimations );
         }
      };
   }

   private AnimationListener displayListener()
   {
      // text Display time animation
      return new AnimationListener()
      {
         @Override
         public void onAnimationStart( Animation animation ) {}
         
         @Override
         public void onAnimationRepeat( Animation animation ) {}
      
         @Override
         public void onAnimationEnd( Animation animation )
         {
            blobText.startAnimation( fadeOutAnimationObject );
         }
      };
   }
   
   private AnimationListener fadeInListener()
   {
      // fade in, switching to the next text in the list
      return new AnimationListener()
      {
         @Override
         public void onAnimationStart( Animation animation )
         {
            // Incrementing before reading lets the wrap check keep the index in range; with three
            // strings the index runs 1, 2, 0, 1 and so on.
            position++;
            
            if ( position >= text.size() )
            {
               position = 0;
            }
            
          // Text is changed at fade-in start, while the view is still fully transparent, so the
          // swap is not seen.
          blobText.setText( text.get( position ) );
         }
         @Override
         public void onAnimationRepeat( Animation animation ){}
         
         @Override
         public void onAnimationEnd( Animation animation )
         {
            blobText.startAnimation( textDisplayAnimationObject );
         }
      };
   }
   
   public void startAnimation()
   {
      // Listeners are attached again because stopAnimation sets them to null; without this the
      // chain would halt after the first animation.
      fadeiInAnimationObject.setAnimationListener( fadeInListener() );
      textDisplayAnimationObject.setAnimationListener( displayListener() );
      fadeOutAnimationObject.setAnimationListener( fadeOutListener() );
      delayBetweenAnimations.setAnimationListener( delayListener() );
     
      // The loop starts at the fade-out step, so the current text fades away, the delay passes,
      // then the next string fades in.
      blobText.startAnimation( fadeOutAnimationObject );
      blobText.setVisibility( View.VISIBLE);
   }
   
   public void stopAnimation()
   {
      // Listeners are removed before clearing so no end callback can chain into the next step and
      // restart the loop.
      fadeiInAnimationObject.setAnimationListener(null);
      textDisplayAnimationObject.setAnimationListener(null);
      fadeOutAnimationObject.setAnimationListener(null);
      delayBetweenAnimations.setAnimationListener( null );
      
      blobText.clearAnimation();
      // GONE hides the view and also frees its space in the layout.
      blobText.setVisibility( View.GONE );
   }   
}
