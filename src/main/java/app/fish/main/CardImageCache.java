/*
 * Builds, caches and draws card bitmaps by card id and display style. A card is drawn as stacked
 * layers: a frame picked from its star value, then its own art, then an extra overlay when the
 * star value is 3, 5, 7 or 9. Style 0 loads full-size "b" images, styles 4 and 2 scale the style-0
 * image by paddedScale and scaledScale, and every other style loads "s" images. loadBitmaps must
 * run before drawCard or drawCardAt, because the frame and overlay loaders are only created there.
 * Callers share one instance through getInstance.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;

import game.fish.data.CardData;
import kk.fish.data.VersionInfo;
import fish.util.BitmapLoader;
import fish.util.Logger;
import fish.util.ScaledCanvas;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches card bitmaps in their different display sizes.
 */
public final class CardImageCache
{
    private static final CardImageCache INSTANCE = new CardImageCache();

    private Context context = null;

    /**
     * Raw maps keyed by the boxed card id, so every lookup casts. This one holds style 0; each
     * style keeps its own map because each size is a separate loader.
     */
    private Map bitmapsById = new HashMap();
    private Map paddedBitmapsById = new HashMap();
    /**
     * Holds every style other than 0, 2 and 4, such as 1 and 3. They can share one map because
     * getCardPath gives all of them the same "s" path.
     */
    private Map cardPartBitmapsById = new HashMap();
    private Map scaledBitmapsById = new HashMap();
    /**
     * Only ids 30000 to 39999 are stored here, filled by getSpecialBitmap.
     */
    private Map specialBitmapsById = new HashMap();

    /**
     * Frames indexed 0 to 3 by pickBaseBitmap. They stay null until loadBitmaps fills them.
     */
    private BitmapLoader[] kbCardBitmaps = new BitmapLoader[4];
    private BitmapLoader[] kbCardPaddedBitmaps = new BitmapLoader[4];
    private BitmapLoader[] kbCardScaledBitmaps = new BitmapLoader[4];
    private BitmapLoader[] ksCardBitmaps = new BitmapLoader[4];

    private BitmapLoader kbBackBitmap = null;
    private BitmapLoader kbBackPaddedBitmap = null;
    private BitmapLoader ksBackBitmap = null;
    private BitmapLoader kbBackScaledBitmap = null;
    private BitmapLoader cardPartBitmap = null;

    /**
     * Size factor for style 4 relative to style 0. For example, a 300 px wide image becomes about
     * 200 px, since 300 × 0.668 = 200.4.
     */
    private float paddedScale = 0.668F;
    /**
     * Size factor for style 2. For example, 300 px becomes about 135 px, since 300 × 0.449 =
     * 134.7.
     */
    private float scaledScale = 0.449F;

    private CardImageCache()
    {
    }

    public final BitmapLoader getSpecialBitmap(int cardid)
    {
        // Any id outside 30000 to 39999 gets null, with no lookup in VersionInfo.cards.
        if (cardid >= 30000 && cardid < 40000)
        {
            BitmapLoader resource = (BitmapLoader) specialBitmapsById.get(cardid);
            if (resource == null)
            {
                // An id in range that is missing from VersionInfo.cards throws on the cast
                // dereference.
                String path = String.valueOf(((CardData) VersionInfo.cards.get(Integer.valueOf(cardid))).path)
                        + "/" + "j" + cardid + ".png";
                resource = new BitmapLoader(path, 3);
                // Cached, so later calls for the same id return the same loader.
                specialBitmapsById.put(cardid, resource);
            }
            return resource;
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the cached loader for this id and style, creating it on first use.
     */
    private BitmapLoader getCardBitmap(int cardid, int style)
    {
        BitmapLoader resource = null;
        if (style == 0)
        {
            resource = (BitmapLoader) bitmapsById.get(cardid);
            if (resource == null)
            {
                resource = new BitmapLoader(getCardPath(cardid, style), 3);
                bitmapsById.put(cardid, resource);
            }
        }
        else if (style == 4)
        {
            resource = (BitmapLoader) paddedBitmapsById.get(cardid);
            if (resource == null)
            {
                // Goes through the style-0 lookup, so the full-size image is loaded once, cached
                // in bitmapsById, and shared by the padded and scaled copies.
                resource =
                        new BitmapLoader(getCardBitmap(cardid, 0), paddedScale, paddedScale);
                paddedBitmapsById.put(cardid, resource);
            }
        }
        else if (style == 2)
        {
            resource = (BitmapLoader) scaledBitmapsById.get(cardid);
            if (resource == null)
            {
                resource = new BitmapLoader(getCardBitmap(cardid, 0), scaledScale, scaledScale);
                scaledBitmapsById.put(cardid, resource);
            }
        }
        else
        {
            resource = (BitmapLoader) cardPartBitmapsById.get(cardid);
            if (resource == null)
            {
                resource = new BitmapLoader(getCardPath(cardid, style), 3);
                cardPartBitmapsById.put(cardid, resource);
            }
        }
        return resource;
    }

    public static CardImageCache getInstance()
    {
        return INSTANCE;
    }

    /**
     * Always draws the style-2 (scaled) layers, and passes the matrix straight to the underlying
     * canvas instead of placing a sprite at x and y. Layers drawn later cover earlier ones: frame,
     * art, then overlay.
     */
    public final void drawCard(
        final ScaledCanvas canvas, final Matrix matrix, final Paint transp, final int cardid)
    {
        // An id that is not in VersionInfo.cards draws nothing.
        CardData card = (CardData) VersionInfo.cards.get(cardid);
        if (card != null)
        {
            int type = card.star;
            canvas.canvas.drawBitmap(INSTANCE.pickBaseBitmap(type, 2).getBitmap(), matrix,
                                     transp);
            canvas.canvas.drawBitmap(INSTANCE.getCardBitmap(cardid, 2).getBitmap(), matrix,
                                     transp);
            if (type == 3 || type == 5 || type == 7 || type == 9)
            {
                // kbBackScaledBitmap is null until loadBitmaps has run.
                canvas.canvas.drawBitmap(
                        kbBackScaledBitmap.getBitmap(),
                        matrix, transp);
            }
        }
    }

    /**
     * Draws the same layers at x and y. The overlay only exists for styles 0, 4, 1 and 2, so an
     * odd-star card in any other style gets none.
     */
    public final void drawCardAt(
        final ScaledCanvas canvas, final Paint transp, final int x, final int y, final int cardid, final int style)
    {
        CardData card = (CardData) VersionInfo.cards.get(cardid);
        if (card != null)
        {
            int type = card.star;
            canvas.drawSprite(INSTANCE.pickBaseBitmap(type, style), x, y, transp);
            canvas.drawSprite(INSTANCE.getCardBitmap(cardid, style), x, y, transp);
            // card types 3, 5, 7 and 9 get an extra overlay
            if (type == 3 || type == 5 || type == 7 || type == 9)
            {
                if (style == 0)
                {
                    canvas.drawSprite(kbBackBitmap, x, y, transp);
                }
                else if (4 == style)
                {
                    canvas.drawSprite(kbBackPaddedBitmap, x, y, transp);
                }
                else if (1 == style)
                {
                    canvas.drawSprite(ksBackBitmap, x, y, transp);
                }
                else if (2 == style)
                {
                    canvas.drawSprite(kbBackScaledBitmap, x, y, transp);
                }
            }
            // Style 3 adds the card-part image on top of the other layers, whatever the star
            // value.
            if (style == 3)
            {
                canvas.drawSprite(cardPartBitmap, x, y, transp);
            }
        }
    }

    /**
     * Pairs of star values share one frame: 2 or 3 gives index 1, 4 or 5 gives 2, and 6 or 7 gives
     * 3. Every other value, such as 1 or 9, gives 0.
     */
    private BitmapLoader pickBaseBitmap(final int type, final int style)
    {
        int index = 0;
        if (type == 2 || type == 3)
        {
            index = 1;
        }
        else if (type == 4 || type == 5)
        {
            index = 2;
        }
        else if (type == 6 || type == 7)
        {
            index = 3;
        }
        // Style picks the frame array, and any style other than 0, 4 or 2 uses the ks frames. For
        // example, star 5 with style 2 returns kbCardScaledBitmaps[2].
        return style == 0 ? kbCardBitmaps[index]
                : ((style == 4) ? kbCardPaddedBitmaps[index]
                        : ((style == 2) ? kbCardScaledBitmaps[index]
                                : ksCardBitmaps[index]));
    }

    /**
     * Order matters here: the padded and scaled frames, and both derived overlays, wrap
     * kbCardBitmaps and kbBackBitmap, so those must be created first. Calling this again replaces
     * these loaders, but the per-id maps keep their entries.
     */
    public final void loadBitmaps(final Context context)
    {
        this.context = context;
        kbCardBitmaps[0] = new BitmapLoader("data2/kbcard1.png", 3);
        kbCardBitmaps[1] = new BitmapLoader("data2/kbcard2.png", 3);
        kbCardBitmaps[2] = new BitmapLoader("data2/kbcard4.png", 3);
        kbCardBitmaps[3] = new BitmapLoader("data2/kbcard6.png", 3);
        ksCardBitmaps[0] = new BitmapLoader("data2/kscard1.png", 3);
        ksCardBitmaps[1] = new BitmapLoader("data2/kscard2.png", 3);
        ksCardBitmaps[2] = new BitmapLoader("data2/kscard4.png", 3);
        ksCardBitmaps[3] = new BitmapLoader("data2/kscard6.png", 3);

        kbCardPaddedBitmaps[0] = new BitmapLoader(kbCardBitmaps[0], paddedScale, paddedScale);
        kbCardPaddedBitmaps[1] = new BitmapLoader(kbCardBitmaps[1], paddedScale, paddedScale);
        kbCardPaddedBitmaps[2] = new BitmapLoader(kbCardBitmaps[2], paddedScale, paddedScale);
        kbCardPaddedBitmaps[3] = new BitmapLoader(kbCardBitmaps[3], paddedScale, paddedScale);

        kbCardScaledBitmaps[0] = new BitmapLoader(kbCardBitmaps[0], scaledScale, scaledScale);
        kbCardScaledBitmaps[1] = new BitmapLoader(kbCardBitmaps[1], scaledScale, scaledScale);
        kbCardScaledBitmaps[2] = new BitmapLoader(kbCardBitmaps[2], scaledScale, scaledScale);
        kbCardScaledBitmaps[3] = new BitmapLoader(kbCardBitmaps[3], scaledScale, scaledScale);

        kbBackBitmap = new BitmapLoader("data2/kbcardg.png", 3);
        ksBackBitmap = new BitmapLoader("data2/kscardg.png", 3);

        cardPartBitmap = new BitmapLoader("data3/m_cardpart.png", 3);
        kbBackScaledBitmap = new BitmapLoader(kbBackBitmap, scaledScale, scaledScale);
        kbBackPaddedBitmap = new BitmapLoader(kbBackBitmap, paddedScale, paddedScale);
    }

    private static String getCardPath(final int cardID, final int style)
    {
        // "b" for styles 0, 2 and 4, and "s" for every other style.
        String prefix = style == 0 || style == 2 || style == 4 ? "b" : "s";
        // A card id missing from VersionInfo.cards leaves carddata null, so building the path
        // below throws.
        CardData carddata = (CardData) VersionInfo.cards.get(cardID);
        // ids 10000..19999 share the image of their last three digits
        int offset = ((cardID < 20000 && cardID >= 10000) ? cardID % 1000 + 10000 : cardID);
        // For example, card 12345 in style 0 gives 12345 % 1000 + 10000 = 10345, so the path is
        // "<path>/b10345.png". Ids outside 10000 to 19999, such as 20001, keep their own number.
        Logger.logInfo("getCardPath", "cardid=" + cardID + ",path=" + carddata.path + "/" + prefix + offset + ".png");
        return carddata.path + "/" + prefix + offset + ".png";
    }

}
