/*
 * Creates the game's drawing resources and keeps them for the renderer: typefaces, Paint objects
 * sized from the screen, and bitmaps rendered from drawable resources into two fixed-slot arrays.
 * The constructor derives font sizes and layout rows from the screen dimensions, then builds a
 * GameController using the measured width of a digit. Bitmaps are loaded one stage per call:
 * loadSprites handles stages 0 to 19 and loadMenuSprites handles stages 20 and 21. Each stage
 * fills its own slots, returns a short dot string, and in a finally block increments loadCounter
 * and clears loading. Stage 0 needs only the screen size, but most later stages read sizes from
 * GameController.game, so that object must exist before they run; clearSprites drops the sprite
 * array, so stage 0 must run again before any other stage.
 */
package com.jalredor.vaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Keeps the context and all sizes between calls, because each loading stage is a separate call
 * made after construction and reads the screen size stored here.
 */
class SpriteCache {
	/**
	 * Kept so the stage methods, which run after the constructor returns, can still reach the
	 * resources.
	 */
	private Context context;
	
	/**
	 * ARGB_8888 keeps an alpha channel at four bytes per pixel; RGB_565 has no alpha and uses two
	 * bytes per pixel. createBitmap chooses between them from its hasAlpha flag.
	 */
	final Bitmap.Config argb8888Config = Bitmap.Config.ARGB_8888;
	final Bitmap.Config rgb565Config = Bitmap.Config.RGB_565;
	
	/**
	 * The stage methods set loading to false in their finally blocks whatever the outcome, so a
	 * caller that sets it true before a stage sees it cleared once that call returns or throws.
	 */
	boolean loading = false;
	boolean ready = false;
	/**
	 * Set true only after stage 21 has assigned all nine menu icons; if any of them throws, it
	 * stays false.
	 */
	boolean menuLoaded = false;
	/**
	 * Set true once stage 0 has rendered the full-screen intro image and set introOffset.
	 */
	boolean introLoaded = false;
	/**
	 * Incremented by every stage call, including calls with an unknown stage number and calls that
	 * throw, so it counts attempts, not successful loads.
	 */
	int loadCounter = 0;

	/**
	 * Indexed by fixed slot numbers from 0 to 128; stage 2 writes the highest slot. Slots are
	 * spread across stages, so a slot read before its stage has run is still null.
	 */
	Bitmap[] sprites = new Bitmap[129];
	/**
	 * Ten slots, of which stage 21 writes indices 1 to 9.
	 */
	Bitmap[] menuSprites = new Bitmap[10];
	
	GameController controller;
	/**
	 * One BitmapFrames per large asteroid image. Stage 3 creates all five objects but fills only
	 * the first; stages 4 to 7 fill indices 1 to 4 on the objects stage 3 created.
	 */
	BitmapFrames[] roidAnimations = new BitmapFrames[5];

	Typeface noiceTypeface, futrTypeface, chinyenTypeface;
	/**
	 * Layout values computed once in the constructor from the screen size; unitSize is a tenth of
	 * the screen height and is the base for the HUD text offsets, and introOffset is set by stage
	 * 0.
	 */
	int fontLineHeight = 0, halfHeight = 0, hudRow1Y = 0, hudRow2Y = 0, hudRow3Y = 0, introOffset = 0, screenWidth = 0, screenHeight = 0, unitSize = 0;

	/**
	 * These paints are static, so every instance shares them and each constructor run reconfigures
	 * them; their text sizes and stroke widths follow the screen size of the most recently built
	 * cache.
	 */
	static Paint smallBlackTextPaint = new Paint(), smallWhiteTextPaint = new Paint(), translucentWhitePaint = new Paint(), translucentUltraHotRedPaint = new Paint(), 
			translucentBluePaint = new Paint(), blackTextPaint = new Paint(), translucentWhiteStrokePaint = new Paint(), whiteOutlinePaint = new Paint(), 
			hotRedOutlinePaint = new Paint(), hotRedWideOutlinePaint = new Paint(), hotRedFillPaint = new Paint();

	/**
	 * Per-instance paints, all configured in the constructor before any stage runs.
	 */
	Paint greenPaint = new Paint(), yellowPaint = new Paint(), redPaint = new Paint(), hotRedPaint = new Paint(), ultraHotRedPaint = new Paint(), 
			bluePaint = new Paint(), whiteStrokePaint = new Paint(), blackStrokePaint = new Paint(), greyPaint = new Paint(), whiteTextPaint = new Paint(), 
			largeWhiteTextPaint = new Paint(), largeBlackTextPaint = new Paint(), mediumWhiteTextPaint = new Paint(), 
			mediumBlackTextPaint = new Paint(), titleWhitePaint = new Paint(), titleBlackPaint = new Paint(), hugeWhiteTextPaint = new Paint(), 
			hugeBlackTextPaint = new Paint(), hugeGreyTextPaint = new Paint(), smallWhiteLabelPaint = new Paint(), smallBlackLabelPaint = new Paint();
	
	/**
	 * Screen positions derived in the constructor from the button text size, which is a tenth of
	 * the screen height.
	 */
	int levelSelectRowY = 0, bottomRowY = 0, centerX = 0, levelTextOffsetY = 0, hudY = 0;
	
	/**
	 * Every text size is a fraction of the screen height, except the title, which is a fraction of
	 * the width, so text scales with the device. The fields that depend on other paints are
	 * computed only after those paints are configured.
	 */
	SpriteCache(Context context, int width, int height, Float xdpi, int level, String language, int topInset) {
		menuLoaded = false;
		this.context = context;
		screenWidth = width;
		screenHeight = height;
		// With a 1080x1920 screen this is 192, the base unit used below for HUD offsets.
		unitSize = screenHeight / 10;

		// Only the futr, noice and chinyen faces are kept in fields and assigned to paints.
		futrTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/futr.ttf");
		noiceTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/noice.ttf");
		Typeface.createFromAsset(context.getAssets(), "fonts/book.ttf");
		Typeface.createFromAsset(context.getAssets(), "fonts/king.ttf");
		Typeface.createFromAsset(context.getAssets(), "fonts/sunshine.ttf");
		chinyenTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/chinyen.ttf");
		
		// Resource colours are read through the context, so the palette comes from the app's
		// colour resources and not from literals.
		greyPaint.setColor(context.getResources().getColor(R.color.grey_color));
		bluePaint.setColor(context.getResources().getColor(R.color.blue_color));
		greenPaint.setColor(context.getResources().getColor(R.color.green_color));
		yellowPaint.setColor(context.getResources().getColor(R.color.yellow_color));
		redPaint.setColor(context.getResources().getColor(R.color.red_color));
		hotRedPaint.setColor(context.getResources().getColor(R.color.hot_red_color));
		ultraHotRedPaint.setColor(context.getResources().getColor(R.color.ultra_hot_red_color));
		whiteStrokePaint.setColor(context.getResources().getColor(android.R.color.white));
		whiteStrokePaint.setStrokeWidth(1f);
		// FILL_AND_STROKE together with a 1-pixel stroke makes drawn shapes slightly larger than a
		// plain fill would.
		whiteStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		whiteStrokePaint.setAntiAlias(true);
		
		translucentWhiteStrokePaint.setColor(context.getResources().getColor(android.R.color.white));
		translucentWhiteStrokePaint.setStrokeWidth(1f);
		translucentWhiteStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		translucentWhiteStrokePaint.setAntiAlias(true);
		// 100 out of 255 is roughly 40 percent opacity; resetStrokeAlpha restores this same value,
		// so the two numbers must be changed together.
		translucentWhiteStrokePaint.setAlpha(100);
		
		blackStrokePaint.setColor(context.getResources().getColor(android.R.color.black));

		// Outline width is one 300th of the screen width, so a 1080-pixel screen gives 3 pixels; a
		// screen narrower than 300 pixels would give 0, which the next line raises to 1.
		int outlineWidth = screenWidth / 300;
		if (outlineWidth < 1) outlineWidth = 1;

		
		whiteOutlinePaint.setColor(context.getResources().getColor(android.R.color.white));
		whiteOutlinePaint.setStrokeWidth(outlineWidth);
		whiteOutlinePaint.setStyle(Paint.Style.STROKE);
		whiteOutlinePaint.setAntiAlias(true);
		// Alpha 150 leaves the outline about 60 percent opaque.
		whiteOutlinePaint.setAlpha(150);
		hotRedOutlinePaint.setColor(context.getResources().getColor(R.color.hot_red_color));
		hotRedOutlinePaint.setStrokeWidth(outlineWidth);
		hotRedOutlinePaint.setStyle(Paint.Style.STROKE);
		hotRedOutlinePaint.setAntiAlias(true);
		hotRedOutlinePaint.setAlpha(150);

		hotRedWideOutlinePaint.setColor(context.getResources().getColor(R.color.hot_red_color));
		// Three times the normal outline, so 9 pixels on a 1080-pixel-wide screen, and more
		// transparent at alpha 100.
		hotRedWideOutlinePaint.setStrokeWidth(outlineWidth * 3);
		hotRedWideOutlinePaint.setStyle(Paint.Style.STROKE);
		hotRedWideOutlinePaint.setAntiAlias(true);
		hotRedWideOutlinePaint.setAlpha(100);

		hotRedFillPaint.setColor(context.getResources().getColor(R.color.hot_red_color));
		hotRedFillPaint.setStrokeWidth(outlineWidth);
		hotRedFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		hotRedFillPaint.setAntiAlias(true);
		hotRedFillPaint.setAlpha(150);
		
		// Integer division twice, so this is height / 40 rounded down: 1920 gives 1920 / 20 = 96,
		// then 96 / 2 = 48.
		int smallFontSize = screenHeight /  20 / 2;
		
		whiteTextPaint.setColor(context.getResources().getColor(R.color.white_color));
		whiteTextPaint.setTextSize(smallFontSize);
		whiteTextPaint.setTypeface(noiceTypeface);
		whiteTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		whiteTextPaint.setAntiAlias(true);
		
		blackTextPaint.setColor(context.getResources().getColor(android.R.color.black));
		blackTextPaint.setTextSize(smallFontSize);
		blackTextPaint.setTypeface(noiceTypeface);
		blackTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		blackTextPaint.setAntiAlias(true);

		// One fifth larger than the small size, rounded down: 48 + 48 / 5 = 48 + 9 = 57.
		int mediumFontSize = smallFontSize + (smallFontSize / 5);
		
		mediumWhiteTextPaint.setColor(context.getResources().getColor(R.color.white_color));
		mediumWhiteTextPaint.setTextSize(mediumFontSize);
		mediumWhiteTextPaint.setTypeface(noiceTypeface);
		mediumWhiteTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mediumWhiteTextPaint.setAntiAlias(true);
		
		mediumBlackTextPaint.setColor(context.getResources().getColor(R.color.black_color));
		mediumBlackTextPaint.setTextSize(mediumFontSize);
		mediumBlackTextPaint.setTypeface(noiceTypeface);
		mediumBlackTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mediumBlackTextPaint.setAntiAlias(true);
		
		// Title text follows the screen width rather than the height: 1080 / 6 = 180.
		int titleFontSize = screenWidth / 6;
		
		titleWhitePaint.setColor(context.getResources().getColor(android.R.color.white));
		titleWhitePaint.setStrokeWidth(outlineWidth);
		titleWhitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		titleWhitePaint.setAntiAlias(true);
		// The title paints use a stroke as well as a fill, so glyphs are thickened by the outline
		// width.
		titleWhitePaint.setTypeface(chinyenTypeface);
		titleWhitePaint.setTextSize(titleFontSize);
		
		titleBlackPaint.setColor(context.getResources().getColor(android.R.color.black));
		titleBlackPaint.setStrokeWidth(outlineWidth);
		titleBlackPaint.setTypeface(chinyenTypeface);
		titleBlackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		titleBlackPaint.setAntiAlias(true);
		titleBlackPaint.setTextSize(titleFontSize);

		smallBlackTextPaint.setColor(context.getResources().getColor(android.R.color.black));
		// A fixed fraction of the height, 1920 / 60 = 32, independent of smallFontSize.
		smallBlackTextPaint.setTextSize(screenHeight / 60);
		smallBlackTextPaint.setTypeface(futrTypeface);
		smallBlackTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		smallBlackTextPaint.setAntiAlias(true);
		// Alpha 200 gives about 78 percent opacity; the white twin below stays fully opaque.
		smallBlackTextPaint.setAlpha(200);
		
		smallWhiteTextPaint.setColor(context.getResources().getColor(android.R.color.white));
		smallWhiteTextPaint.setTextSize(screenHeight / 60);
		smallWhiteTextPaint.setTypeface(futrTypeface);
		smallWhiteTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		smallWhiteTextPaint.setAntiAlias(true);

		translucentWhitePaint.setColor(context.getResources().getColor(android.R.color.white));
		translucentWhitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		translucentWhitePaint.setAntiAlias(true);
		translucentWhitePaint.setAlpha(200);
		
		translucentUltraHotRedPaint.setColor(context.getResources().getColor(R.color.ultra_hot_red_color));
		translucentUltraHotRedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		translucentUltraHotRedPaint.setAntiAlias(true);
		translucentUltraHotRedPaint.setAlpha(200);
		
		translucentBluePaint.setColor(context.getResources().getColor(R.color.blue_color));
		translucentBluePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		translucentBluePaint.setAntiAlias(true);
		translucentBluePaint.setAlpha(200);
		
		
		// Line height comes from the medium paint's font metrics, truncated to an int, so the HUD
		// rows below move if that typeface or size changes.
		fontLineHeight = (int) mediumWhiteTextPaint.getFontSpacing();
		halfHeight = screenHeight / 2;
		// First HUD row sits two text lines below the vertical centre; the next two rows are each
		// one line plus 5 pixels further down.
		hudRow1Y = halfHeight + (fontLineHeight * 2);
		hudRow2Y = hudRow1Y + fontLineHeight + 5;
		hudRow3Y = hudRow2Y + fontLineHeight + 5;
		
		// Button text is a tenth of the height, the same value as unitSize, and it also sets the
		// positions of centerX and the bottom rows.
		int btnTextSize = screenHeight / 10;
		
		largeWhiteTextPaint.setColor(context.getResources().getColor(R.color.white_color));
		largeWhiteTextPaint.setTextSize(btnTextSize);
		largeWhiteTextPaint.setTypeface(futrTypeface);
		largeWhiteTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		largeWhiteTextPaint.setAntiAlias(true);
		
		largeBlackTextPaint.setColor(context.getResources().getColor(R.color.black_color));
		largeBlackTextPaint.setTextSize(btnTextSize);
		largeBlackTextPaint.setTypeface(futrTypeface);
		largeBlackTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		largeBlackTextPaint.setAntiAlias(true);
		
		// 1920 / 13 = 147 on a 1920-pixel screen.
		int hudTextSize = screenHeight / 13;
		
		hugeWhiteTextPaint.setColor(context.getResources().getColor(R.color.white_color));
		hugeWhiteTextPaint.setTextSize(hudTextSize);
		hugeWhiteTextPaint.setTypeface(noiceTypeface);
		hugeWhiteTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		hugeWhiteTextPaint.setAntiAlias(true);
		
		hugeGreyTextPaint.setColor(context.getResources().getColor(R.color.grey_color));
		hugeGreyTextPaint.setTextSize(hudTextSize);
		hugeGreyTextPaint.setTypeface(noiceTypeface);
		hugeGreyTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		hugeGreyTextPaint.setAntiAlias(true);
		
		hugeBlackTextPaint.setColor(context.getResources().getColor(R.color.black_color));
		hugeBlackTextPaint.setTextSize(hudTextSize);
		hugeBlackTextPaint.setTypeface(noiceTypeface);
		hugeBlackTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		hugeBlackTextPaint.setAntiAlias(true);
		
		// Centres the huge text in one unit and then moves it up by half the small font size: with
		// unitSize 192, hudTextSize 147 and smallFontSize 48 this is 192 - 45 / 2 - 24 = 192 - 22
		// - 24 = 146.
		levelTextOffsetY = unitSize - ((unitSize-hudTextSize) / 2) - (smallFontSize / 2);
		
		// 1920 / 17 = 112 on a 1920-pixel screen.
		int hudLabelSize = screenHeight / 17;
		
		smallWhiteLabelPaint.setColor(context.getResources().getColor(R.color.white_color));
		smallWhiteLabelPaint.setTextSize(hudLabelSize);
		smallWhiteLabelPaint.setTypeface(noiceTypeface);
		smallWhiteLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		smallWhiteLabelPaint.setAntiAlias(true);
		
		smallBlackLabelPaint.setColor(context.getResources().getColor(R.color.black_color));
		smallBlackLabelPaint.setTextSize(hudLabelSize);
		smallBlackLabelPaint.setTypeface(noiceTypeface);
		smallBlackLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		smallBlackLabelPaint.setAntiAlias(true);
		
		// Same formula as levelTextOffsetY but with the label size: 192 - (192 - 112) / 2 - 24 =
		// 192 - 40 - 24 = 128.
		hudY = unitSize - ((unitSize-hudLabelSize) / 2) - (smallFontSize / 2);
		// Left edge of a square of button-text size centred horizontally: (1080 - 192) / 2 = 444.
		centerX = (screenWidth - btnTextSize) / 2;
		// Four button heights above the bottom edge: 1920 - 4 * 192 = 1152; the level-select row
		// is one button height above the bottom, 1728.
		bottomRowY = screenHeight - (btnTextSize * 4);
		levelSelectRowY = screenHeight - btnTextSize;
		
		// Measured after whiteTextPaint has its size and typeface, so this width matches the
		// digits drawn with that paint.
		int digitWidth = (int) whiteTextPaint.measureText("8");
		
		// Built last so it receives the final screen size and the measured digit width.
		controller = new GameController(width, height, level, language, digitWidth, topInset);
		
	}

	/**
	 * Returns a new ARGB_8888 bitmap just large enough for the rotated image, leaving the source
	 * untouched: a 100x100 bitmap at 45 degrees maps to bounds about 141.4 wide and high,
	 * truncated to 141x141.
	 */
	static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
	    int w = bitmap.getWidth();
	    int h = bitmap.getHeight();

	    // These starting values are replaced by the rotated bounds once the matrix has been
	    // applied.
	    int newW = w;
	    int newH = h;
	    
	    int cx = w / 2;
	    int cy = h / 2;

	    Matrix matrix = new Matrix();
	    // Rotating about the centre keeps the image centred; the mapped bounds then extend into
	    // negative coordinates, which the translate below undoes.
	    matrix.setRotate(degrees, cx, cy);

	    // Calculate bounds of rotated image
	    RectF rect = new RectF(0, 0, w, h);
	    matrix.mapRect(rect);
	    // Those bounds start above and left of the origin, so the image is moved back into them.
	    matrix.postTranslate(-rect.left, -rect.top);

	    // The casts truncate the fractional bounds, so the result can be up to one pixel smaller
	    // than the exact rotated size.
	    newW = (int) rect.width();
	    newH = (int) rect.height();

	    // ARGB_8888 leaves the corners outside the rotated image transparent instead of filling
	    // them with opaque black.
	    Bitmap rotated = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(rotated);
	    canvas.drawBitmap(bitmap, matrix, new Paint());

	    return rotated;
	}

	/**
	 * Puts the shared static paint back to the alpha the constructor gives it, for use after
	 * drawing code has changed that alpha.
	 */
	static void resetStrokeAlpha() {
		translucentWhiteStrokePaint.setAlpha(100);
	}
	
	/**
	 * Only the intro image in stage 0 passes false and is stored as opaque RGB_565; every other
	 * sprite keeps transparency.
	 */
	Bitmap createBitmap(Drawable sourceDrawable, int spriteWidth, int spriteHeight, boolean hasAlpha) {
        return this.renderDrawable(sourceDrawable, hasAlpha ? this.argb8888Config : this.rgb565Config, spriteWidth, spriteHeight);
    }

    /**
     * setBounds stretches the drawable to the full target size, so a source whose aspect ratio
     * differs from width and height comes out distorted.
     */
    Bitmap renderDrawable(Drawable sourceDrawable, Bitmap.Config bitmapConfig, int spriteWidth, int spriteHeight) {
        Bitmap bitmap = Bitmap.createBitmap(spriteWidth, spriteHeight, bitmapConfig);
        Canvas canvas = new Canvas(bitmap);
        sourceDrawable.setBounds(0, 0, spriteWidth, spriteHeight);
        sourceDrawable.draw(canvas);
        return bitmap;
    }

    // Loads the sprites of one loading stage; the stage is counted even if loading fails.
    String loadSprites(int currentStage) {
        // No catch clause: an exception thrown while rendering goes to the caller, but the finally
        // block still runs first.
        try {
            // Each stage returns between one and five dots; a stage number outside 0 to 19 does
            // nothing and returns an empty string, though it is still counted.
            switch (currentStage) {
                case 0:
                    // clearSprites sets the array to null, so stage 0 recreates it; after a clear,
                    // any other stage run before stage 0 would throw a NullPointerException on its
                    // first write.
                    if (sprites == null) {
                        sprites = new Bitmap[129];
                    }
                    if (roidAnimations == null) {
                        roidAnimations = new BitmapFrames[5];
                    }
                    // Rendered at full screen size and stored opaque (RGB_565), because hasAlpha
                    // is false.
                    sprites[122] = createBitmap(context.getResources().getDrawable(R.raw.intro), screenWidth, screenHeight, false);
                    // One third of the screen height: 640 on a 1920-pixel screen.
                    introOffset = screenHeight / 3;
                    introLoaded = true;
                    return ".";
                case 1:
                    // Stages from here on read their sizes from GameController.game, so it must
                    // be non-null before stage 1 runs.
                    sprites[1] = createBitmap(context.getResources().getDrawable(R.raw.ship1), GameController.game.player.width, GameController.game.player.height, true);
                    // All ship hulls, engine frames and the shield overlay use the player's size,
                    // so they can be drawn over one another at the same position.
                    sprites[24] = createBitmap(context.getResources().getDrawable(R.raw.ship2), GameController.game.player.width, GameController.game.player.height, true);
                    sprites[25] = createBitmap(context.getResources().getDrawable(R.raw.ship3), GameController.game.player.width, GameController.game.player.height, true);
                    sprites[26] = createBitmap(context.getResources().getDrawable(R.raw.ship4), GameController.game.player.width, GameController.game.player.height, true);
                    sprites[5] = createBitmap(context.getResources().getDrawable(R.raw.engine1), GameController.game.player.width, GameController.game.player.height, true);
                    sprites[16] = createBitmap(context.getResources().getDrawable(R.raw.engine2), GameController.game.player.width, GameController.game.player.height, true);
                    sprites[17] = createBitmap(context.getResources().getDrawable(R.raw.engine3), GameController.game.player.width, GameController.game.player.height, true);
                    sprites[6] = createBitmap(context.getResources().getDrawable(R.raw.engine4), GameController.game.player.width, GameController.game.player.height, true);
                    sprites[22] = createBitmap(context.getResources().getDrawable(R.raw.shields), GameController.game.player.width, GameController.game.player.height, true);
                    // One cloud image is rendered at three sizes, plus two rotated copies at 45
                    // and 75 degrees; the rotated copies come out larger than their size arguments
                    // because rotateBitmap enlarges the canvas to hold the corners.
                    sprites[111] = createBitmap(context.getResources().getDrawable(R.raw.bashcloud), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[112] = createBitmap(context.getResources().getDrawable(R.raw.bashcloud), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[113] = createBitmap(context.getResources().getDrawable(R.raw.bashcloud), GameController.game.player.width, GameController.game.player.height, true);
                    sprites[119] = rotateBitmap(createBitmap(context.getResources().getDrawable(R.raw.bashcloud), GameController.game.contactRange, GameController.game.contactRange, true), 45.0f);
                    sprites[121] = rotateBitmap(createBitmap(context.getResources().getDrawable(R.raw.bashcloud), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true), 75.0f);
                    return "..";
                case 2:
                    // Stars are a fixed 3x3 pixels and do not scale with the screen.
                    sprites[2] = createBitmap(context.getResources().getDrawable(R.raw.star_white), 3, 3, true);
                    sprites[3] = createBitmap(context.getResources().getDrawable(R.raw.star_red), 3, 3, true);
                    sprites[4] = createBitmap(context.getResources().getDrawable(R.raw.star_blue), 3, 3, true);
                    // Ability icons are one seventh of the screen width and half again as tall:
                    // 1080 / 7 = 154 wide and 154 + 77 = 231 tall.
                    int iconWidth = screenWidth / 7;
                    int iconHeight = iconWidth + (iconWidth / 2);
                    // Each ability has a white, an active and a red version, stored in separate
                    // slot ranges rather than next to each other.
                    sprites[7] = createBitmap(context.getResources().getDrawable(R.raw.a_warp), iconWidth, iconHeight, true);
                    sprites[23] = createBitmap(context.getResources().getDrawable(R.raw.a_nuke_white), iconWidth, iconHeight, true);
                    sprites[28] = createBitmap(context.getResources().getDrawable(R.raw.a_emp_white), iconWidth, iconHeight, true);
                    sprites[40] = createBitmap(context.getResources().getDrawable(R.raw.a_repulse_white), iconWidth, iconHeight, true);
                    sprites[41] = createBitmap(context.getResources().getDrawable(R.raw.a_tactical_white), iconWidth, iconHeight, true);
                    sprites[66] = createBitmap(context.getResources().getDrawable(R.raw.a_shields_white), iconWidth, iconHeight, true);
                    sprites[81] = createBitmap(context.getResources().getDrawable(R.raw.a_repulse_active), iconWidth, iconHeight, true);
                    sprites[82] = createBitmap(context.getResources().getDrawable(R.raw.a_shields_active), iconWidth, iconHeight, true);
                    sprites[110] = createBitmap(context.getResources().getDrawable(R.raw.a_tactical_active), iconWidth, iconHeight, true);
                    sprites[79] = createBitmap(context.getResources().getDrawable(R.raw.a_nuke_red), iconWidth, iconHeight, true);
                    sprites[80] = createBitmap(context.getResources().getDrawable(R.raw.a_emp_red), iconWidth, iconHeight, true);
                    sprites[103] = createBitmap(context.getResources().getDrawable(R.raw.a_repulse_red), iconWidth, iconHeight, true);
                    sprites[104] = createBitmap(context.getResources().getDrawable(R.raw.a_tactical_red), iconWidth, iconHeight, true);
                    sprites[105] = createBitmap(context.getResources().getDrawable(R.raw.a_shields_red), iconWidth, iconHeight, true);
                    // The double-drawn red versions paint the same drawable twice, so partly
                    // transparent pixels are blended over themselves and come out more opaque than
                    // in the single-drawn red versions.
                    sprites[123] = createDoubleDrawBitmap(context.getResources().getDrawable(R.raw.a_nuke_red), iconWidth, iconHeight, true);
                    sprites[124] = createDoubleDrawBitmap(context.getResources().getDrawable(R.raw.a_emp_red), iconWidth, iconHeight, true);
                    sprites[125] = createDoubleDrawBitmap(context.getResources().getDrawable(R.raw.a_repulse_red), iconWidth, iconHeight, true);
                    sprites[126] = createDoubleDrawBitmap(context.getResources().getDrawable(R.raw.a_tactical_red), iconWidth, iconHeight, true);
                    sprites[127] = createDoubleDrawBitmap(context.getResources().getDrawable(R.raw.a_shields_red), iconWidth, iconHeight, true);
                    // Side bars are half an icon wide; the left one is four icon heights tall
                    // (77x924 at 1080 wide) and the right one three (77x693).
                    sprites[106] = createBitmap(context.getResources().getDrawable(R.raw.a_left), iconWidth / 2, iconHeight * 4, true);
                    sprites[107] = createBitmap(context.getResources().getDrawable(R.raw.a_right), iconWidth / 2, (iconHeight * 4) - iconHeight, true);
                    // The top strip spans the full width and is one icon width tall; slot 128 is
                    // its double-drawn red version.
                    sprites[108] = createBitmap(context.getResources().getDrawable(R.raw.a_top), screenWidth, iconWidth, true);
                    sprites[109] = createBitmap(context.getResources().getDrawable(R.raw.a_top_red), screenWidth, iconWidth, true);
                    sprites[128] = createDoubleDrawBitmap(context.getResources().getDrawable(R.raw.a_top_red), screenWidth, iconWidth, true);
                    // The missiles read GameController.game, so stage 2 also depends on that
                    // object existing.
                    sprites[67] = createBitmap(context.getResources().getDrawable(R.raw.missile1), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[70] = createBitmap(context.getResources().getDrawable(R.raw.missile2), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[77] = createBitmap(context.getResources().getDrawable(R.raw.missile3), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[78] = createBitmap(context.getResources().getDrawable(R.raw.missile4), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    return "...";
                case 3:
                    // Creating all five objects here is what lets stages 4 to 7 call
                    // generateFrames on indices 1 to 4; those stages rely on stage 3 having run at
                    // least once on this instance.
                    BitmapFrames[] animations = this.roidAnimations;
                    for (int i = 0; i < 5; i++) {
                        animations[i] = new BitmapFrames();
                    }
                    // Each large asteroid is a square of contactRange, with 40 passed to
                    // generateFrames together with the source bitmap.
                    animations[0].generateFrames(createBitmap(context.getResources().getDrawable(R.raw.bigroid1), GameController.game.contactRange, GameController.game.contactRange, true), 40);
                    return "....";
                case 4:
                    this.roidAnimations[1].generateFrames(createBitmap(context.getResources().getDrawable(R.raw.bigroid2), GameController.game.contactRange, GameController.game.contactRange, true), 40);
                    return ".....";
                case 5:
                    this.roidAnimations[2].generateFrames(createBitmap(context.getResources().getDrawable(R.raw.bigroid3), GameController.game.contactRange, GameController.game.contactRange, true), 40);
                    return "....";
                case 6:
                    this.roidAnimations[3].generateFrames(createBitmap(context.getResources().getDrawable(R.raw.bigroid4), GameController.game.contactRange, GameController.game.contactRange, true), 40);
                    return "...";
                case 7:
                    this.roidAnimations[4].generateFrames(createBitmap(context.getResources().getDrawable(R.raw.bigroid5), GameController.game.contactRange, GameController.game.contactRange, true), 40);
                    return "...";
                case 8:
                    // Small asteroids use formationOffsetY for both sides; two of them sit in
                    // slots 68 and 69, far from the other three.
                    sprites[8] = createBitmap(context.getResources().getDrawable(R.raw.smallroid1), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[9] = createBitmap(context.getResources().getDrawable(R.raw.smallroid2), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[10] = createBitmap(context.getResources().getDrawable(R.raw.smallroid3), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[68] = createBitmap(context.getResources().getDrawable(R.raw.smallroid4), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[69] = createBitmap(context.getResources().getDrawable(R.raw.smallroid5), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    return "..";
                case 9:
                    // Bolts are half as wide as they are tall: with formationOffsetY 80 each is
                    // 40x80.
                    sprites[11] = createBitmap(context.getResources().getDrawable(R.raw.fazer_white), GameController.game.formationOffsetY / 2, GameController.game.formationOffsetY, true);
                    sprites[12] = createBitmap(context.getResources().getDrawable(R.raw.fazer_yellow), GameController.game.formationOffsetY / 2, GameController.game.formationOffsetY, true);
                    sprites[13] = createBitmap(context.getResources().getDrawable(R.raw.fazer_red), GameController.game.formationOffsetY / 2, GameController.game.formationOffsetY, true);
                    sprites[31] = createBitmap(context.getResources().getDrawable(R.raw.fazer_green), GameController.game.formationOffsetY / 2, GameController.game.formationOffsetY, true);
                    sprites[53] = createBitmap(context.getResources().getDrawable(R.raw.fazer_blue), GameController.game.formationOffsetY / 2, GameController.game.formationOffsetY, true);
                    sprites[54] = createBitmap(context.getResources().getDrawable(R.raw.fazer_purple), GameController.game.formationOffsetY / 2, GameController.game.formationOffsetY, true);
                    return ".";
                case 10:
                    // Explosions come in two sizes, formationOffsetY and contactRange, while the
                    // four breach images use shipWidth.
                    sprites[14] = createBitmap(context.getResources().getDrawable(R.raw.explosion1), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[15] = createBitmap(context.getResources().getDrawable(R.raw.explosion2), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[18] = createBitmap(context.getResources().getDrawable(R.raw.xplode4), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[21] = createBitmap(context.getResources().getDrawable(R.raw.xplode6), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[19] = createBitmap(context.getResources().getDrawable(R.raw.xplode3), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[20] = createBitmap(context.getResources().getDrawable(R.raw.xplode5), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[62] = createBitmap(context.getResources().getDrawable(R.raw.breach1), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    sprites[63] = createBitmap(context.getResources().getDrawable(R.raw.breach2), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    sprites[64] = createBitmap(context.getResources().getDrawable(R.raw.breach3), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    sprites[65] = createBitmap(context.getResources().getDrawable(R.raw.breach4), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    return "..";
                case 11:
                    // Each boss image is a square with shipWidth sides.
                    sprites[29] = createBitmap(context.getResources().getDrawable(R.raw.boss_roid), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    sprites[48] = createBitmap(context.getResources().getDrawable(R.raw.boss_erpe), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    sprites[49] = createBitmap(context.getResources().getDrawable(R.raw.boss_unic), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    sprites[52] = createBitmap(context.getResources().getDrawable(R.raw.boss_crab), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    return "...";
                case 12:
                    // Each enemy type has a large image at contactRange and a small one at
                    // formationOffsetY, stored in adjacent slots.
                    sprites[71] = createBitmap(context.getResources().getDrawable(R.raw.big_drone), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[72] = createBitmap(context.getResources().getDrawable(R.raw.small_drone), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[32] = createBitmap(context.getResources().getDrawable(R.raw.big_unic), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[33] = createBitmap(context.getResources().getDrawable(R.raw.small_unic), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[46] = createBitmap(context.getResources().getDrawable(R.raw.big_erpe), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[47] = createBitmap(context.getResources().getDrawable(R.raw.small_erpe), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[50] = createBitmap(context.getResources().getDrawable(R.raw.big_crab), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[51] = createBitmap(context.getResources().getDrawable(R.raw.small_crab), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    return "....";
                case 13:
                    sprites[27] = createBitmap(context.getResources().getDrawable(R.raw.heart), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    // HUD buttons use hudIconSize, which is separate from the ability icon size
                    // computed in stage 2.
                    sprites[73] = createBitmap(context.getResources().getDrawable(R.raw.button_audio), GameController.game.hudIconSize, GameController.game.hudIconSize, true);
                    sprites[74] = createBitmap(context.getResources().getDrawable(R.raw.button_pause), GameController.game.hudIconSize, GameController.game.hudIconSize, true);
                    sprites[75] = createBitmap(context.getResources().getDrawable(R.raw.button_music), GameController.game.hudIconSize, GameController.game.hudIconSize, true);
                    sprites[76] = createBitmap(context.getResources().getDrawable(R.raw.button_restart), GameController.game.hudIconSize, GameController.game.hudIconSize, true);
                    return ".....";
                case 14:
                    sprites[55] = createBitmap(context.getResources().getDrawable(R.raw.powerup_armor), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[56] = createBitmap(context.getResources().getDrawable(R.raw.powerup_shields), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[57] = createBitmap(context.getResources().getDrawable(R.raw.powerup_weapons), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[58] = createBitmap(context.getResources().getDrawable(R.raw.powerup_freelife), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    return "....";
                case 15:
                    // The same six frames are rendered at three sizes, and each size is stored in
                    // its own consecutive run of slots: 83 to 88, 91 to 96 and 97 to 102.
                    sprites[83] = createBitmap(context.getResources().getDrawable(R.raw.emp1), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[84] = createBitmap(context.getResources().getDrawable(R.raw.emp2), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[85] = createBitmap(context.getResources().getDrawable(R.raw.emp3), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[86] = createBitmap(context.getResources().getDrawable(R.raw.emp4), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[87] = createBitmap(context.getResources().getDrawable(R.raw.emp5), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[88] = createBitmap(context.getResources().getDrawable(R.raw.emp6), GameController.game.formationOffsetY, GameController.game.formationOffsetY, true);
                    sprites[91] = createBitmap(context.getResources().getDrawable(R.raw.emp1), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[92] = createBitmap(context.getResources().getDrawable(R.raw.emp2), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[93] = createBitmap(context.getResources().getDrawable(R.raw.emp3), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[94] = createBitmap(context.getResources().getDrawable(R.raw.emp4), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[95] = createBitmap(context.getResources().getDrawable(R.raw.emp5), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[96] = createBitmap(context.getResources().getDrawable(R.raw.emp6), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[97] = createBitmap(context.getResources().getDrawable(R.raw.emp1), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    sprites[98] = createBitmap(context.getResources().getDrawable(R.raw.emp2), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    sprites[99] = createBitmap(context.getResources().getDrawable(R.raw.emp3), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    sprites[100] = createBitmap(context.getResources().getDrawable(R.raw.emp4), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    sprites[101] = createBitmap(context.getResources().getDrawable(R.raw.emp5), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    sprites[102] = createBitmap(context.getResources().getDrawable(R.raw.emp6), GameController.game.shipWidth, GameController.game.shipWidth, true);
                    return ".....";
                case 16:
                    // Stations use stationSize from the game object rather than one of the shared
                    // sprite sizes.
                    sprites[59] = createBitmap(context.getResources().getDrawable(R.raw.station_one), GameController.game.stationSize, GameController.game.stationSize, true);
                    sprites[60] = createBitmap(context.getResources().getDrawable(R.raw.station_two), GameController.game.stationSize, GameController.game.stationSize, true);
                    sprites[61] = createBitmap(context.getResources().getDrawable(R.raw.station_three), GameController.game.stationSize, GameController.game.stationSize, true);
                    return "....";
                case 17:
                    // Planet slots are not contiguous: 30, 39 and then 42 to 45.
                    sprites[30] = createBitmap(context.getResources().getDrawable(R.raw.planet1), GameController.game.planetSize, GameController.game.planetSize, true);
                    sprites[39] = createBitmap(context.getResources().getDrawable(R.raw.planet2), GameController.game.planetSize, GameController.game.planetSize, true);
                    sprites[42] = createBitmap(context.getResources().getDrawable(R.raw.planet5), GameController.game.planetSize, GameController.game.planetSize, true);
                    sprites[43] = createBitmap(context.getResources().getDrawable(R.raw.planet6), GameController.game.planetSize, GameController.game.planetSize, true);
                    sprites[44] = createBitmap(context.getResources().getDrawable(R.raw.planet7), GameController.game.planetSize, GameController.game.planetSize, true);
                    sprites[45] = createBitmap(context.getResources().getDrawable(R.raw.planet8), GameController.game.planetSize, GameController.game.planetSize, true);
                    return "...";
                case 18:
                    // Rings use planetSize, the same square as the planets from stage 17.
                    sprites[34] = createBitmap(context.getResources().getDrawable(R.raw.ring1), GameController.game.planetSize, GameController.game.planetSize, true);
                    sprites[35] = createBitmap(context.getResources().getDrawable(R.raw.ring2), GameController.game.planetSize, GameController.game.planetSize, true);
                    sprites[36] = createBitmap(context.getResources().getDrawable(R.raw.ring3), GameController.game.planetSize, GameController.game.planetSize, true);
                    sprites[37] = createBitmap(context.getResources().getDrawable(R.raw.ring4), GameController.game.planetSize, GameController.game.planetSize, true);
                    sprites[38] = createBitmap(context.getResources().getDrawable(R.raw.ring5), GameController.game.planetSize, GameController.game.planetSize, true);
                    return "..";
                case 19:
                    // The start button and its highlight are the same size, so either can be drawn
                    // in the same place.
                    sprites[114] = createBitmap(context.getResources().getDrawable(R.raw.start_button), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[115] = createBitmap(context.getResources().getDrawable(R.raw.start_button_highlight), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[89] = createBitmap(context.getResources().getDrawable(R.raw.button_bw), GameController.game.contactRange, GameController.game.contactRange, true);
                    sprites[90] = createBitmap(context.getResources().getDrawable(R.raw.select), GameController.game.contactRange, GameController.game.contactRange, true);
                    return ".";

                default:
                    return "";
            }
        } finally {
            // Runs on normal return, on the default case and on an exception, so one call always
            // adds exactly one to the counter.
            this.loadCounter++;
            this.loading = false;
        }
    }

    /**
     * Drops the reference to the sprite array and every loaded asteroid frame list, but keeps the
     * BitmapFrames objects, menuSprites, the paints and both loaded flags. A later load has to
     * start again at stage 0.
     */
    void clearSprites() {
        if (sprites != null) {
        	sprites = null;
        }
        if (roidAnimations != null) {
            for (int i = 0; i < 5; i++) {
            	// Checking both levels means this can be called before stage 3 has created the
            	// objects, or called twice in a row.
            	if (roidAnimations[i] != null && roidAnimations[i].frames != null) {
            		roidAnimations[i].frames = null;
                }
            }
        }
    }

    /**
     * Same choice of pixel format as createBitmap, but the drawable is painted twice.
     */
    Bitmap createDoubleDrawBitmap(Drawable sourceDrawable, int spriteWidth, int spriteHeight, boolean hasAlpha) {
        return this.renderDrawableTwice(sourceDrawable, hasAlpha ? this.argb8888Config : this.rgb565Config, spriteWidth, spriteHeight);
    }

    // Draws the drawable two times onto the same canvas.
    Bitmap renderDrawableTwice(Drawable sourceDrawable, Bitmap.Config bitmapConfig, int spriteWidth, int spriteHeight) {
        Bitmap bitmap = Bitmap.createBitmap(spriteWidth, spriteHeight, bitmapConfig);
        Canvas canvas = new Canvas(bitmap);
        sourceDrawable.setBounds(0, 0, spriteWidth, spriteHeight);
        sourceDrawable.draw(canvas);
        sourceDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Stage numbers carry on from loadSprites. Stage 20 writes into the sprites array and reads
     * GameController.game, so it needs stage 0 to have run since any clear; stage 21 needs only
     * the screen width.
     */
    String loadMenuSprites(int currentStage) {
        try {
            if (currentStage == 20) {
                // These two button images are twice as wide as they are tall, unlike the square
                // versions stored in stage 19.
                sprites[116] = createBitmap(context.getResources().getDrawable(R.raw.button_bw), GameController.game.contactRange * 2, GameController.game.contactRange, true);
                sprites[117] = createBitmap(context.getResources().getDrawable(R.raw.select), GameController.game.contactRange * 2, GameController.game.contactRange, true);
                sprites[120] = createBitmap(context.getResources().getDrawable(R.raw.select), GameController.game.hudIconSize, GameController.game.hudIconSize, true);
                return "...";
            } else if (currentStage != 21) {
                return "";
            } else {
                // Menu icons are one eighth of the screen width: 1080 / 8 = 135 pixels square.
                int iconSize = screenWidth / 8;
                menuSprites[1] = createBitmap(context.getResources().getDrawable(R.raw.facebook), iconSize, iconSize, true);
                menuSprites[2] = createBitmap(context.getResources().getDrawable(R.raw.twitter), iconSize, iconSize, true);
                menuSprites[3] = createBitmap(context.getResources().getDrawable(R.raw.musicon), iconSize, iconSize, true);
                menuSprites[4] = createBitmap(context.getResources().getDrawable(R.raw.musicoff), iconSize, iconSize, true);
                menuSprites[5] = createBitmap(context.getResources().getDrawable(R.raw.gplus), iconSize, iconSize, true);
                menuSprites[6] = createBitmap(context.getResources().getDrawable(R.raw.web), iconSize, iconSize, true);
                menuSprites[7] = createBitmap(context.getResources().getDrawable(R.raw.store), iconSize, iconSize, true);
                menuSprites[8] = createBitmap(context.getResources().getDrawable(R.raw.audioon), iconSize, iconSize, true);
                menuSprites[9] = createBitmap(context.getResources().getDrawable(R.raw.audiooff), iconSize, iconSize, true);
                // Set only after all nine icons have been assigned, so an exception partway
                // through leaves it false.
                this.menuLoaded = true;
                return "......";
            }
        } finally {
            // Same bookkeeping as loadSprites: the counter rises and loading is cleared even when
            // a stage throws or is unknown.
            this.loadCounter++;
            this.loading = false;
        }
    }

}
