/*
 * Renders a card-refining screen as a custom Android View and turns finger releases into game
 * actions. The constructor loads sprites, buttons and scaled hit rectangles, then calls
 * updateState. updateState reads the selected stored card from GameApi.currentSession, derives
 * purifyLevel from its filled addProp slots, moves purifyButton to the next empty row and reloads
 * the persisted lockMask. onDraw reads the same session data on every frame, and onTouchEvent
 * dispatches ACTION_UP to navigation, lock toggles, purify, two refresh kinds or feeding before
 * requesting a redraw. eatCount holds uncommitted feeding that drawing and touch code both use
 * until it is confirmed or dropped.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.NumberDrawer;
import fish.util.ScaledCanvas;
import fish.util.ToastManager;
import fish.util.TouchButton;
import game.fish.data.GameApi;
import game.fish.data.GameConfig;
import kk.fish.data.VersionInfo;

public final class PurifyView  extends View
{
  private Context context; 
  /**
   * Status bar drawn first in onDraw and given every touch event.
   */
  StatusBar background; 
  
  private TouchButton backButton; 
  private TouchButton refreshButtonOne; 
  private TouchButton refreshButtonTwo; 
  private TouchButton eatButton; 
  private TouchButton accessButton; 
  private TouchButton dropButton; 
  private TouchButton purifyButton; 

  private BitmapLoader purifyHeaderImage; 
  private BitmapLoader purifyBackgroundImage; 
  private BitmapLoader lockImage; 
  private BitmapLoader purifyProgressImage; 
  private BitmapLoader eatBackgroundImage; 
  private BitmapLoader eatImage1; 
  private BitmapLoader eatImage2; 
  private BitmapLoader eatImage3; 
  private BitmapLoader eatImage4; 
  private NumberDrawer numberSprite; 
  private BitmapLoader checkboxImage; 

  /**
   * Count of filled addProp slots as derived by updateState, 0 to 4; it picks the purifyButton
   * row, which lock rows may be toggled and the purify popup mode.
   */
  int purifyLevel; 
  /**
   * Stones fed in this screen but not yet sent to GameApi; onDraw subtracts it from the stone
   * balance and adds it to addPoint for previews.
   */
  int eatCount; 
  Thread worker; 
  /**
   * Key into storeCards; 0 or below means no card is selected, and every session read is guarded
   * by that check.
   */
  long cardId; 
  
  /**
   * Hit area over the card portrait that onDraw draws at 168,307; a release here opens the bag
   * view.
   */
  Rect bigCardRect; 
  /**
   * Tab hit areas lined up with the eat icons drawn at x 80, 160 and 241.
   */
  Rect cardRect1; 
  Rect cardRect2; 
  Rect cardRect3; 
  Rect cardRect4; 
  /**
   * Checkbox hit areas for attribute rows 1 to 4; the checkbox sprite is drawn at x 403, inside
   * the 393 to 443 span.
   */
  Rect attrRect1; 
  Rect attrRect2; 
  Rect attrRect3; 
  Rect attrRect4; 
  
  // bit i set = attribute i+1 is locked against refreshing
  int lockMask; 
  
  /**
   * Loads every asset up front and then syncs with session data; cardId may be 0 when the screen
   * opens without a card.
   */
  public PurifyView (Context context, long cardId)
  {
    super(context); 
 
    // Fields are first reset to null or zero and only then assigned, so purifyButton stays null
    // unless updateState finds a card.
    this.context = null; 
    background = null; 
    backButton = null; 
    refreshButtonOne = null; 
    refreshButtonTwo = null; 
    eatButton = null; 
    accessButton = null; 
    dropButton = null; 
    purifyButton = null; 

    this.purifyHeaderImage = null; 
    this.purifyBackgroundImage = null; 
    this.lockImage = null; 
    this.purifyProgressImage = null; 
    this.eatBackgroundImage = null; 
    this.eatImage1 = null; 
    this.eatImage2 = null; 
    this.eatImage3 = null; 
    this.eatImage4 = null; 
    this.numberSprite = null; 
    this.checkboxImage = null; 

    this.purifyLevel = 0; 
    this.eatCount = 0; 
    this.worker = null; 
    
    this.context = context; 
    this.cardId = cardId; 
    
    background = new StatusBar(context); 
    // Each TouchButton takes up, down and a third image, plus a position in design coordinates.
    backButton = new TouchButton ("data3/fback_up.png", "data3/fback_down.png", "data3/fback_down.png", 66, 222); 
    
    this.purifyHeaderImage = new BitmapLoader ("data4/purifyheader.png", 1); 
    this.purifyBackgroundImage = new BitmapLoader ("data4/purifybg.jpg", 1); 
    this.lockImage = new BitmapLoader ("data4/plock.png", 1); 
    this.purifyProgressImage =  new BitmapLoader ("data4/purifyprogress.png", 1); 
    this.eatBackgroundImage = new BitmapLoader ("data3/ebg.jpg", 1); 
    this.eatImage1 = new BitmapLoader ("data3/eatb1.png", 1); 
    this.eatImage2 = new BitmapLoader ("data3/eatb2.png", 1); 
    this.eatImage3 = new BitmapLoader ("data3/eatb3.png", 1); 
    this.eatImage4 = new BitmapLoader ("data3/eatb4.png", 1); 
    this.numberSprite = new NumberDrawer ("data3/prop_num2.png", 11, 14, 0);
    this.checkboxImage = new BitmapLoader ("data3/checkbox2.png", 1); 

    refreshButtonOne = new TouchButton ("data4/refresh1_up.png", "data4/refresh1_down.png", "data4/refresh1_down.png", 47, 656);
    refreshButtonTwo =  new TouchButton ("data4/refresh2_up.png", "data4/refresh2_down.png", "data4/refresh2_down.png", 255, 656); 
    eatButton = new TouchButton ("data4/purifyeat_up.png", "data4/purifyeat_down.png", "data4/purifyeat_down.png", 365, 526);
    accessButton = new TouchButton ("data4/paccess_up.png", "data4/paccess_down.png", "data4/paccess_down.png", 318, 558); 
    dropButton =  new TouchButton ("data4/pdrop_up.png", "data4/pdrop_down.png", "data4/pdrop_down.png", 389, 558);

    // scaledRect maps design coordinates to screen pixels, so these rectangles can be tested
    // directly against raw MotionEvent positions.
    bigCardRect = AppUtils.scaledRect (165, 304, 311, 476); 
    cardRect1 = AppUtils.scaledRect (80, 255, 154, 314); 
    cardRect2 = AppUtils.scaledRect (160, 255, 234, 314); 
    cardRect3 = AppUtils.scaledRect (241, 255, 315, 314); 
    cardRect4 = AppUtils.scaledRect (321, 255, 395, 314); 
    attrRect1 = AppUtils.scaledRect (393, 346, 443, 377); 
    attrRect2 = AppUtils.scaledRect (393, 380, 443, 411); 
    attrRect3 = AppUtils.scaledRect (393, 413, 443, 444); 
    attrRect4 = AppUtils.scaledRect (393, 447, 443, 478); 
    
    lockMask = 0; 
    // Runs last because it needs context and cardId set and reads the lock mask through context.
    updateState (); 
  }
  
  /**
   * Recomputes purifyLevel, purifyButton placement and lockMask from the current session; call it
   * again after the card's attributes change so drawing and touch gating follow.
   */
  public final void updateState ()
  {
    // With no card, or a cardId missing from storeCards, nothing changes: purifyLevel and lockMask
    // keep their old values and purifyButton may remain null.
    if (cardId <= 0 || GameApi.currentSession.progress.storeCards.get (cardId) == null)
      return; 
    
    // Checks the slots from 4 down, so the highest filled slot decides the level; for example
    // addProp1 and addProp2 filled gives level 2.
    if (GameApi.currentSession.progress.storeCards.get (cardId).addProp4.getValue() > 0)
      purifyLevel = 4; 
    else if (GameApi.currentSession.progress.storeCards.get (cardId).addProp3.getValue() > 0)
    {
      purifyLevel = 3; 
      // The button is created once and moved on later calls; its row y values 353, 387, 420 and
      // 454 are the same rows onDraw uses for lock sprites.
      if (purifyButton == null)
      {
        // Level 3 puts the button on row 4, the only empty slot; at level 4 the button is neither
        // created nor moved.
        purifyButton = new TouchButton ("data4/bpurify_up.png", "data4/bpurify_down.png", "data4/bpurify_down.png", 319, 454);
      }
      else
      {
        purifyButton.setPosition (319, 454); 
      }
    }
    else if (GameApi.currentSession.progress.storeCards.get (cardId).addProp2.getValue() > 0)
    {
      purifyLevel = 2; 
      if (purifyButton == null)
      {
        purifyButton = new TouchButton ("data4/bpurify_up.png", "data4/bpurify_down.png", "data4/bpurify_down.png", 319, 420);
      }
      else
      {
        purifyButton.setPosition (319, 420); 
      }
    }
    else if (GameApi.currentSession.progress.storeCards.get (cardId).addProp1.getValue() > 0)
    {
      purifyLevel = 1; 
      if (purifyButton == null)
      {
        purifyButton = new TouchButton ("data4/bpurify_up.png", "data4/bpurify_down.png", "data4/bpurify_down.png", 319, 387);
      }
      else
      {
        purifyButton.setPosition (319, 387); 
      }
    }
    else
    {
      purifyLevel = 0; 
      if (purifyButton == null)
      {
        purifyButton = new TouchButton ("data4/bpurify_up.png", "data4/bpurify_down.png", "data4/bpurify_down.png", 319, 353);
      }
      else
      {
        purifyButton.setPosition (319, 353); 
      }
    }
    // Locks are persisted per card, account and zone under one key, defaulting to 0 (nothing
    // locked); the touch handlers write the same key.
    lockMask = GameConfig.getInstance().getInt(context, "Purify", cardId + "_" + GameApi.accountInfo.getValue() + "_" + GameApi.zoneId, 0); 
  }
  
  @Override
  protected final void onDraw(Canvas canvas)
  {
    super.onDraw (canvas);
    // All later coordinates are in design space and scaled by ScaledCanvas, except the progress
    // bar, which scales by hand.
    ScaledCanvas canvas2 = new ScaledCanvas (canvas);
    // One Paint serves the whole frame, so colour and text size set for attribute text carry into
    // the later number text until reset.
    Paint localPaint = new Paint ();
    localPaint.setAntiAlias (true); 
    
    background.draw (canvas2); 

    // Draw order is back to front: page backgrounds, header, tab icons, then the controls above
    // them.
    canvas2.drawSprite (purifyBackgroundImage, 0, 311, localPaint);
    canvas2.drawSprite (eatBackgroundImage, 0, 256, localPaint);
    canvas2.drawSprite (purifyHeaderImage, 167, 203, localPaint);

    canvas2.drawSprite (eatImage1, 80, 268, localPaint);
    canvas2.drawSprite (eatImage2, 160, 268, localPaint);
    canvas2.drawSprite (eatImage3, 241, 268, localPaint);
    
    refreshButtonOne.draw (canvas2, localPaint); 
    refreshButtonTwo.draw (canvas2, localPaint); 
    
    // Same guard as updateState; without a valid card the else branch simply covers all four
    // attribute rows with locks.
    if (cardId > 0 && GameApi.currentSession.progress.storeCards.get (cardId) != null)
    {
      // Template index of the stored card, used for the portrait here and for the star checks in
      // onTouchEvent.
      int ncIndex = GameApi.currentSession.progress.storeCards.get (cardId).cardId;
      int expPoint = GameApi.currentSession.progress.storeCards.get (cardId).exp.getValue();
      
      CardImageCache.getInstance().drawCardAt (canvas2, localPaint, 168, 307, ncIndex, 4);

      // The four attribute rows read attribute indexes 3, 0, 1, 2 from top to bottom, so row order
      // and index order differ by design of VersionInfo.getAttrValue.
      numberSprite.drawLong (canvas2, localPaint, VersionInfo.getAttrValue (cardId, 3), 68, 356); 
      numberSprite.drawLong (canvas2, localPaint, VersionInfo.getAttrValue (cardId, 0), 68, 390); 
      numberSprite.drawLong (canvas2, localPaint, VersionInfo.getAttrValue (cardId, 1), 68, 423); 
      numberSprite.drawLong (canvas2, localPaint, VersionInfo.getAttrValue (cardId, 2), 68, 456); 
      
      // Converts the card's exp to a level for display beside the stats.
      int level = VersionInfo.levelForExp (expPoint); 
      numberSprite.drawLong (canvas2, localPaint, level, 92, 487); 
      
      // Every row except the one holding purifyButton gets the lock sprite, covering filled and
      // not-yet-available rows alike; at level 2, for example, rows 1, 2 and 4 are covered and the
      // button sits on row 3 at y 420.
      if (purifyLevel == 4)
      {
        canvas2.drawSprite (lockImage, 319, 353, localPaint); 
        canvas2.drawSprite (lockImage, 319, 387, localPaint); 
        canvas2.drawSprite (lockImage, 319, 420, localPaint); 
        canvas2.drawSprite (lockImage, 319, 454, localPaint); 
      }
      else if (purifyLevel == 3)
      {
        canvas2.drawSprite (lockImage, 319, 353, localPaint); 
        canvas2.drawSprite (lockImage, 319, 387, localPaint); 
        canvas2.drawSprite (lockImage, 319, 420, localPaint); 
        purifyButton.draw (canvas2, localPaint); 
      }
      else if (purifyLevel == 2)
      {
        canvas2.drawSprite (lockImage, 319, 353, localPaint); 
        canvas2.drawSprite (lockImage, 319, 387, localPaint); 
        purifyButton.draw (canvas2, localPaint); 
        canvas2.drawSprite (lockImage, 319, 454, localPaint); 
      }
      else if (purifyLevel == 1)
      {
        canvas2.drawSprite (lockImage, 319, 353, localPaint); 
        purifyButton.draw (canvas2, localPaint); 
        canvas2.drawSprite (lockImage, 319, 420, localPaint); 
        canvas2.drawSprite (lockImage, 319, 454, localPaint); 
      }
      else if (purifyLevel == 0)
      {
        purifyButton.draw (canvas2, localPaint); 
        canvas2.drawSprite (lockImage, 319, 387, localPaint); 
        canvas2.drawSprite (lockImage, 319, 420, localPaint); 
        canvas2.drawSprite (lockImage, 319, 454, localPaint); 
      }
      
      // Committed feeding points; adding eatCount previews the result of pending feeding before it
      // is confirmed.
      int plusCount = GameApi.currentSession.progress.storeCards.get (cardId).addPoint.getValue(); 
      
      // Each filled slot prints a signed scaled value and element name in its own colour, with a
      // text baseline 16 units below its row's lock y (353 to 369).
      int prop = GameApi.currentSession.progress.storeCards.get (cardId).addProp1.getValue();
      if (prop > 0)
      {
        int colorCode = VersionInfo.getColorCode (prop); 
        localPaint.setAntiAlias (true); 
        localPaint.setTextSize (18);
        localPaint.setColor (colorCode); 
        canvas2.drawScaledText ("+" + VersionInfo.getScaledValue (prop, eatCount + plusCount) + VersionInfo.getElementName (prop), 327, 369, localPaint); 
      }
      prop = GameApi.currentSession.progress.storeCards.get (cardId).addProp2.getValue();
      if (prop > 0)
      {
        int colorCode = VersionInfo.getColorCode (prop); 
        localPaint.setAntiAlias (true); 
        localPaint.setTextSize (18);
        localPaint.setColor (colorCode); 
        canvas2.drawScaledText ("+" + VersionInfo.getScaledValue (prop, eatCount + plusCount) + VersionInfo.getElementName (prop), 327, 403, localPaint); 
      }
      prop = GameApi.currentSession.progress.storeCards.get (cardId).addProp3.getValue();
      if (prop > 0)
      {
        int colorCode = VersionInfo.getColorCode (prop); 
        localPaint.setAntiAlias (true); 
        localPaint.setTextSize (18);
        localPaint.setColor (colorCode); 
        canvas2.drawScaledText ("+" + VersionInfo.getScaledValue (prop, eatCount + plusCount) + VersionInfo.getElementName (prop), 327, 436, localPaint); 
      }
      prop = GameApi.currentSession.progress.storeCards.get (cardId).addProp4.getValue();
      if (prop > 0)
      {
        int colorCode = VersionInfo.getColorCode (prop); 
        localPaint.setAntiAlias (true); 
        localPaint.setTextSize (18);
        localPaint.setColor (colorCode); 
        canvas2.drawScaledText ("+" + VersionInfo.getScaledValue (prop, eatCount + plusCount) + VersionInfo.getElementName (prop), 327, 470, localPaint); 
      }

      // A checkbox marks each locked row, so the drawn state always matches the persisted
      // lockMask.
      if ((lockMask & 1) > 0)
        canvas2.drawSprite (checkboxImage, 403, 351, localPaint); 
      if ((lockMask & 2) > 0)
        canvas2.drawSprite (checkboxImage, 403, 385, localPaint); 
      if ((lockMask & 4) > 0)
        canvas2.drawSprite (checkboxImage, 403, 418, localPaint); 
      if ((lockMask & 8) > 0)
        canvas2.drawSprite (checkboxImage, 403, 452, localPaint); 
    
      // The same total-derived figure is shown in two places on the screen.
      numberSprite.drawLong (canvas2, localPaint, VersionInfo.getBitCount (eatCount + plusCount), 158, 517); 
      numberSprite.drawLong (canvas2, localPaint, VersionInfo.getBitCount (eatCount + plusCount), 405, 487); 
      
      // The bar width is curPlus / maxPlus of the 235-unit strip; curPlus 3 and maxPlus 10 give
      // 3*235/10 = 70, so the bar ends at x 193, with integer division truncating.
      int maxPlus = VersionInfo.getRemainderTrigger(eatCount + plusCount); 
      int curPlus = VersionInfo.getRemainder (eatCount + plusCount); 
    
      // Draws straight onto the wrapped Canvas, so both source and destination rectangles are
      // scaled explicitly.
      canvas2.canvas.drawBitmap (purifyProgressImage.getBitmap(), AppUtils.scaledRect (0, 0, 235, 9), AppUtils.scaledRect (123, 533, curPlus * 235 / maxPlus + 123, 542), localPaint); 
      localPaint.setColor (0xFFFFFFFF); 
      canvas2.drawScaledText (curPlus + "/" + maxPlus, 308, 527, localPaint); 
      
      // Counts the locked rows to work out refresh prices, the same way both refresh handlers do.
      int nLock = 0; 
      if ((lockMask & 1) > 0)
        nLock++; 
      if ((lockMask & 2) > 0)
        nLock++; 
      if ((lockMask & 4) > 0)
        nLock++; 
      if ((lockMask & 8) > 0)
        nLock++; 
      
      // Each lock adds one stone to the first refresh's price, but four locks make it 0; for
      // example, two locks give cost 3.
      int cost = nLock + 1; 
      if (nLock == 4)
        cost = 0; 
      
      // Coin price of the second refresh; it equals that handler's (nLock + 1) * 10 whenever fewer
      // than four rows are locked, for example 30 for two locks.
      canvas2.drawScaledText ("" + cost * 10, 398, 682, localPaint); 

      localPaint.setColor (0xFFFFFF00); 
      // Stone prices: cost for the first refresh and cost - 1 for the second, which matches that
      // handler's nLock check; two locks show 3 and 2.
      canvas2.drawScaledText ("" + cost, 163, 713, localPaint); 
      canvas2.drawScaledText ("" + (cost - 1 > 0 ? cost - 1 : 0), 376, 713, localPaint); 
    }
    else
    {
      canvas2.drawSprite (lockImage, 319, 353, localPaint); 
      canvas2.drawSprite (lockImage, 319, 387, localPaint); 
      canvas2.drawSprite (lockImage, 319, 420, localPaint); 
      canvas2.drawSprite (lockImage, 319, 454, localPaint); 
    }
    
    backButton.draw (canvas2, localPaint);
    // Shows the balance minus pending feeding, so each feed tap visibly takes a stone before
    // anything is committed.
    numberSprite.drawCentered (canvas2, localPaint, (long) (GameApi.currentSession.progress.purifyStones - eatCount), 240, 574);
    
    eatButton.draw (canvas2, localPaint); 
    // Confirm and drop only appear while feeding is pending, the same condition that gates their
    // touch branches.
    if (eatCount > 0)
    {
      accessButton.draw (canvas2, localPaint); 
      dropButton.draw (canvas2, localPaint); 
    }
  }
  
  @Override
  public final boolean onTouchEvent (MotionEvent e)
  {
    backButton.onTouch (e);
    refreshButtonOne.onTouch (e); 
    refreshButtonTwo.onTouch (e); 
    eatButton.onTouch (e); 
    accessButton.onTouch (e); 
    dropButton.onTouch (e); 
    // purifyButton is null until updateState has seen a valid card.
    if (purifyButton != null)
      purifyButton.onTouch (e); 
    background.handleTouch (e);
    
    // Only the first matching region acts, so the chain order decides overlaps: back, tabs,
    // portrait, lock rows, purify, refresh one, refresh two, feed, confirm, drop.
    if (e.getAction() == MotionEvent.ACTION_UP)
    {
      int nX = (int)e.getX();
      int nY = (int)e.getY();
      
      if (backButton.canPress (nX, nY))
      {
        ((MainActivity)context).screenManager.showCardList();
      }
      else if (cardRect1.contains (nX, nY))
      {
        ((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound); 
        ((MainActivity)context).screenManager.showSelectView(0L, null);
      }
      else if (cardRect2.contains (nX, nY))
      {
        // The second tab is gated on the player's session exp through VersionInfo with threshold
        // 20; below it, a toast is shown and the method returns early after requesting a redraw.
        if (VersionInfo.isLess (VersionInfo.countLevelsBelow (GameApi.currentSession.progress.exp.getValue()), 20))
        {
          ToastManager.getInstance().showToast (context, "级别20开启").show(); 
          postInvalidate();
          return true; 
        }
        ((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound); 
        ((MainActivity)context).screenManager.showDetailView (0L);
      }
      else if (cardRect3.contains (nX, nY))
      {
        // Same gate for the third tab, with threshold 11.
        if (VersionInfo.isLess (VersionInfo.countLevelsBelow (GameApi.currentSession.progress.exp.getValue()), 11))
        {
          ToastManager.getInstance().showToast (context, "级别11开启").show(); 
          postInvalidate();
          return true; 
        }
        ((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound); 
        ((MainActivity)context).screenManager.showTaskView (0L);
      }
      else if (bigCardRect.contains (nX, nY))
      {
        ((MainActivity)context).dataRecord.playSound(((MainActivity)context).dataRecord.tabSound); 
        ((MainActivity)context).screenManager.showBagView (150, 0L, null);
      }
      else if (cardId > 0 && purifyLevel > 0 && attrRect1.contains (nX, nY))    //* 第一列属性锁定
      {
        // A row can only be toggled once it holds an attribute (purifyLevel at least the row
        // number); the bit flips and is saved at once, under the key that updateState reloads.
        if ((lockMask & 1) > 0)
          lockMask &= ~1; 
        else
          lockMask |= 1; 
        GameConfig.getInstance().putInt (context, "Purify", cardId + "_" + GameApi.accountInfo.getValue() + "_" + GameApi.zoneId, lockMask); 
      }
      else if (cardId > 0 && purifyLevel >= 2 && attrRect2.contains (nX, nY))    //* 第二列属性锁定
      {
        if ((lockMask & 2) > 0)
          lockMask &= ~2; 
        else
          lockMask |= 2; 
        GameConfig.getInstance().putInt (context, "Purify", cardId + "_" + GameApi.accountInfo.getValue() + "_" + GameApi.zoneId, lockMask); 
      }
      else if (cardId > 0 && purifyLevel >= 3 && attrRect3.contains (nX, nY))    //* 第三列属性锁定
      {
        if ((lockMask & 4) > 0)
          lockMask &= ~4; 
        else
          lockMask |= 4; 
        GameConfig.getInstance().putInt (context, "Purify", cardId + "_" + GameApi.accountInfo.getValue() + "_" + GameApi.zoneId, lockMask); 
      }
      else if (cardId > 0 && purifyLevel >= 4 && attrRect4.contains (nX, nY))    //* 第四列属性锁定
      {
        if ((lockMask & 8) > 0)
          lockMask &= ~8; 
        else
          lockMask |= 8; 
        GameConfig.getInstance().putInt (context, "Purify", cardId + "_" + GameApi.accountInfo.getValue() + "_" + GameApi.zoneId, lockMask); 
      }
      else if (cardId > 0 && purifyButton != null && purifyButton.canPress (nX, nY))    //* 精炼
      {
        // Opening the next slot costs purifyLevel + 1 stones; level 2, for example, needs 3
        // stones.
        if (GameApi.currentSession.progress.purifyStones < purifyLevel + 1)
        {
          ToastManager.getInstance().showToast (context, "至少需要" + (purifyLevel + 1) + "个精炼石").show();
        }
        else
        {
          // Popup modes 10 to 13 match the level being raised; levels 1 to 3 also require the card
          // template's star count to reach 2, 4 or 6.
          if (purifyLevel == 0)
          {
            ((MainActivity)context).screenManager.showActionPopup (this, 10, "" + cardId); 
          }
          else if (purifyLevel == 1)
          {
            int ncIndex = GameApi.currentSession.progress.storeCards.get (cardId).cardId;
            if (VersionInfo.cards.get (ncIndex).star < 2)
            {
              ToastManager.getInstance().showToast (context, "白色卡最多只有一条属性").show();
            }
            else
            {
              ((MainActivity)context).screenManager.showActionPopup (this, 11, "" + cardId); 
            }
          }
          else if (purifyLevel == 2)
          {
            int ncIndex = GameApi.currentSession.progress.storeCards.get (cardId).cardId;
            if (VersionInfo.cards.get (ncIndex).star < 4)
            {
              ToastManager.getInstance().showToast (context, "绿色卡最多只有两条属性").show();
            }
            else
            {
              ((MainActivity)context).screenManager.showActionPopup (this, 12, "" + cardId); 
            }
          }
          else if (purifyLevel == 3)
          {
            int ncIndex = GameApi.currentSession.progress.storeCards.get (cardId).cardId;
            if (VersionInfo.cards.get (ncIndex).star < 6)
            {
              ToastManager.getInstance().showToast (context, "蓝色卡最多只有三条属性").show();
            }
            else
            {
              ((MainActivity)context).screenManager.showActionPopup (this, 13, "" + cardId); 
            }
          }
        }
      }
      else if (refreshButtonOne.canPress (nX, nY))
      {
        // The first refresh pays in stones only, with the price computed as in onDraw.
        int nLock = 0; 
        if ((lockMask & 1) > 0)
          nLock++; 
        if ((lockMask & 2) > 0)
          nLock++; 
        if ((lockMask & 4) > 0)
          nLock++; 
        if ((lockMask & 8) > 0)
          nLock++; 
        
        int cost = nLock + 1; 
        if (nLock == 4)
          cost = 0; 

        // Checks run in order: a card is selected, at least one attribute exists, not every filled
        // row is locked (mask 1, 3, 7 or 15 for levels 1 to 4), then enough stones.
        if (cardId == 0)
          ToastManager.getInstance().showToast (context, "请先选择卡片").show(); 
        else if (purifyLevel == 0)
          ToastManager.getInstance().showToast (context, "请至少先激活一个属性").show(); 
        else if ((purifyLevel == 1 && (lockMask == 1)) || 
                 (purifyLevel == 2 && (lockMask == 3)) ||
                 (purifyLevel == 3 && (lockMask == 7)) ||
                 (purifyLevel == 4 && (lockMask == 15)) )
        {
          ToastManager.getInstance().showToast (context, "属性已经全部锁定，请至少打开一个属性才能刷新").show(); 
        }
        else if (GameApi.currentSession.progress.purifyStones >= cost)
        {
          // Snapshot of the four slots for the check below, indexed to match lockMask bits.
          int[] prop = new int[4]; 
          prop[0] = GameApi.currentSession.progress.storeCards.get (cardId).addProp1.getValue();
          prop[1] = GameApi.currentSession.progress.storeCards.get (cardId).addProp2.getValue();
          prop[2] = GameApi.currentSession.progress.storeCards.get (cardId).addProp3.getValue();
          prop[3] = GameApi.currentSession.progress.storeCards.get (cardId).addProp4.getValue();
          // If any unlocked, filled row has a colour code other than -1, a confirmation popup
          // (mode 35, refresh kind 20, current mask) takes over and nothing is refreshed here.
          for (int i = 0; i < 4; i ++)
          {
            if ((lockMask & (1 << i)) == 0 && prop[i] > 0)
            {
              if (-1 != VersionInfo.getColorCode (prop[i]))
              {
                ((MainActivity)context).screenManager.showDetailedPopup (this, 35, "" + cardId, "20", "" + lockMask); 
                postInvalidate();
                return true; 
              }
            }
          }
          
          // purifyCard reports success as a boolean; on failure only an error toast is shown and
          // local state is left as it was.
          if (false == GameApi.purifyCard (cardId, 20, lockMask))
          {
            ToastManager.getInstance().showToast (context, "数据错误").show(); 
          }
          else
          {
            ToastManager.getInstance().showToast (context, "刷新成功").show(); 
          }
        }
        else 
        {
          ToastManager.getInstance().showToast (context, "需要" + cost + "个精炼石").show(); 
        }
      }
      else if (refreshButtonTwo.canPress (nX, nY))
      {
        // The second refresh needs nLock stones plus (nLock + 1) * 10 coins, with four locks
        // counted as zero.
        int nLock = 0; 
        if ((lockMask & 1) > 0)
          nLock++; 
        if ((lockMask & 2) > 0)
          nLock++; 
        if ((lockMask & 4) > 0)
          nLock++; 
        if ((lockMask & 8) > 0)
          nLock++; 
        if (nLock == 4)
          nLock = 0; 

        if (cardId == 0)
          ToastManager.getInstance().showToast (context, "请先选择卡片").show(); 
        else if (purifyLevel == 0)
          ToastManager.getInstance().showToast (context, "请至少先激活一个属性").show(); 
        else if ((purifyLevel == 1 && (lockMask == 1)) || 
                 (purifyLevel == 2 && (lockMask == 3)) ||
                 (purifyLevel == 3 && (lockMask == 7)) ||
                 (purifyLevel == 4 && (lockMask == 15)) )
        {
          ToastManager.getInstance().showToast (context, "属性已经全部锁定，请至少打开一个属性才能刷新").show(); 
        }
        else if (GameApi.currentSession.progress.purifyStones < nLock)
          ToastManager.getInstance().showToast (context, "需要" + nLock + "个精炼石").show(); 
        else if (GameApi.currentSession.progress.coin.getValue() >= (nLock + 1) * 10)
        {
          int[] prop = new int[4]; 
          prop[0] = GameApi.currentSession.progress.storeCards.get (cardId).addProp1.getValue();
          prop[1] = GameApi.currentSession.progress.storeCards.get (cardId).addProp2.getValue();
          prop[2] = GameApi.currentSession.progress.storeCards.get (cardId).addProp3.getValue();
          prop[3] = GameApi.currentSession.progress.storeCards.get (cardId).addProp4.getValue();
          // Same confirmation rule as the first refresh, passing refresh kind 21.
          for (int i = 0; i < 4; i ++)
          {
            if ((lockMask & (1 << i)) == 0 && prop[i] > 0)
            {
              if (-1 != VersionInfo.getColorCode (prop[i]))
              {
                ((MainActivity)context).screenManager.showDetailedPopup (this, 35, "" + cardId, "21", "" + lockMask); 
                postInvalidate();
                return true; 
              }
            }
          }

          if (false == GameApi.purifyCard (cardId, 21, lockMask))
          {
            ToastManager.getInstance().showToast (context, "数据错误").show(); 
          }
          else
          {
            ToastManager.getInstance().showToast (context, "刷新成功").show(); 
          }
        }
        else 
        {
          ((MainActivity)context).screenManager.showActionPopup (this, 2, "" + (nLock + 1) * 10); 
        }
      }
      else if (cardId > 0 && eatButton.canPress (nX, nY))    //* 饲喂
      {
        // Available stones exclude those already pending, so feeding can never queue more than the
        // balance.
        if (GameApi.currentSession.progress.purifyStones - eatCount <= 0)
        {
          ToastManager.getInstance().showToast (context, "已经没有精炼石").show();
        }
        else if (purifyLevel == 0)
        {
          ToastManager.getInstance().showToast (context, "请先至少激活一条附加属性").show();
        }
        else
        {
          // Feeding is local only; no GameApi call happens until the confirm button.
          ++ eatCount; 
        }
      }
      else if (eatCount > 0 && accessButton.canPress (nX, nY))    //* 确认精炼
      {
        // Commits all pending stones at once under mode 30; on failure eatCount is kept, so the
        // player can retry or drop.
        if (false == GameApi.purifyCard (cardId, 30, eatCount))
        {
          ToastManager.getInstance().showToast (context, "数据错误").show(); 
        }
        else
        {
          eatCount = 0; 
          ToastManager.getInstance().showToast (context, "精炼成功").show(); 
        }
      }
      else if (eatCount > 0 && dropButton.canPress (nX, nY))    //* 取消精炼
      {
        // Dropping discards pending feeding without any GameApi call.
        eatCount = 0; 
      }
    }
    // Every touch event ends with a redraw, so pressed images and changed state show at once.
    postInvalidate(); 
    return true;
  }
  
}
