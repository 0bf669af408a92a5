/*
 * Lets the user type a caption and choose its font, colour and alignment in a full-screen dialog,
 * then turns the finished text into a tightly cropped bitmap. onCreate only calls setupTextDialog,
 * which builds the dialog and wires each button. The grid and button handlers write the chosen
 * typeface, colour and alignment into fields, and the done handler reads them. On done, the text
 * is drawn into a TextView, snapshotted through its drawing cache, redrawn by captureView and
 * trimmed by cropToContent. The result is left in the static textBitmap and the activity finishes
 * with RESULT_OK.
 */
package smart.tool.app.photovideomakerwithmusic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import smart.tool.app.photovideomakerwithmusic.R;
import smart.tool.app.photovideomakerwithmusic.adapter.FontStyleAdapter;

public class AddTextActivity extends Activity {

    private EditText editText;
    private LinearLayout fontListLayout;
    private LinearLayout colorListLayout;
    GridView fontGrid, colorGrid;
    private Typeface tf;
    private int selectedColor = Color.WHITE;
    ImageView keyboardButton, fontStyleButton, colorButton, doneButton;
    private ImageView gravityButton;
    InputMethodManager inputMethodManager;
    private Dialog dialog;
    /**
     * Asset file names for the fonts; the font grid's click handler indexes this same array by
     * grid position, so its order must match the array FontStyleAdapter receives, and each name
     * must exist in assets with the exact case shown.
     */
    String[] fontFiles = new String[]{"font1.ttf",
            "font2.ttf",
            "font3.ttf",
            "font4.TTF",
            "font5.ttf",
            "font6.TTF",
            "font9.ttf",
            "font11.ttf",
            "font12.ttf",
            "font14.TTF",
            "font16.TTF",
            "font17.ttf",
            "font20.ttf"
    };
    /**
     * Alignment cycle: each tap on the gravity button moves state 0 to right (state 1), state 1 to
     * left (state 2) and state 2 to center (state 0), so the first tap always gives right
     * alignment.
     */
    private int gravityState =0;
    /**
     * Width and height of each colour swatch, set directly on the grid cell's layout params and
     * therefore in pixels.
     */
    private static int SWATCH_SIZE = 80;
    /**
     * Shared targets of captureView; each call replaces both with a fresh bitmap and canvas.
     */
    public static Bitmap viewBitmap = null;
    public static Canvas viewCanvas = null;

    /**
     * Builds a fully opaque ARGB colour from a hue in degrees and a saturation and value in 0..1;
     * for example (120, 1, 1) gives pure green.
     */
    public static int hsvToColor(float h, float s, float v) {

        int alpha = 255;
        float[] hsv = new float[3];
        hsv[0] = h;
        hsv[1] = s;
        hsv[2] = v;
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap. A view with no measured height is measured,
     * given a bitmap of its measured size and laid out at the origin. Otherwise its current size
     * and bounds are kept. The bitmap is also stored in viewBitmap.
     */
    public static Bitmap captureView(View view) {

        if (view.getMeasuredHeight() <= 0) {
            view.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        view.draw(viewCanvas);

        return viewBitmap;
    }

    /**
     * Builds the palette for the colour grid in a fixed order. First come 19 pure hues from 0 to
     * 360 in 20 degree steps (0 and 360 both give red). Then come 57 lighter tints at saturation
     * 0.25, 0.5 and 0.75, and 38 darker shades at value 0.5 and 0.75. Last come greys from black
     * upward in 0.1 steps of value.
     */
    public static ArrayList buildColorList() {
        ArrayList colorList = new ArrayList();

        // generate color tones
        for (int i = 0; i <= 360; i += 20) {
            colorList.add(hsvToColor(i, 1.0f, 1.0f));
        }

        // generate saturations for some colors
        for (int i = 0; i <= 360; i += 20) {
            colorList.add(hsvToColor(i, 0.25f, 1.0f));
            colorList.add(hsvToColor(i, 0.5f, 1.0f));
            colorList.add(hsvToColor(i, 0.75f, 1.0f));
        }

        // generate luminosity variations for some colors
        for (int i = 0; i <= 360; i += 20) {
            colorList.add(hsvToColor(i, 1.0f, 0.5f));
            colorList.add(hsvToColor(i, 1.0f, 0.75f));
        }

        // generate grey scales
        for (float i = 0.0f; i <= 1.0f; i += 0.1f) {
            colorList.add(hsvToColor(0.0f, 0.0f, i));
        }

        return colorList;
    }

    // Crops the bitmap to the bounding box of its non-transparent pixels
    Bitmap cropToContent(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int top = height;
        int bottom = -1;
        int left = width;
        int right = -1;
        int A = 0;
        // Visits every pixel through getPixel, so the cost grows with width times height. The
        // alpha is the top byte of the ARGB int, and any non-zero alpha counts as content.
        // Example: on a 10x10 bitmap whose only opaque pixels are (2,3) and (5,7), the bounds are
        // left 2, right 5, top 3 and bottom 7, giving a crop 4 wide and 5 high at (2,3).
        for (int i = 0; i < bmp.getHeight(); i++) {
            for (int j = 0; j < bmp.getWidth(); j++) {
                A = (bmp.getPixel(j, i) >> 24) & 0xFF;
                if (A > 0) {
                    if (j < left) {
                        left = j;
                    }
                    if (j > right) {
                        right = j;
                    }
                    if (i < top) {
                        top = i;
                    }
                    if (i > bottom) {
                        bottom = i;
                    }

                }
            }
        }
        // With no visible pixel the bounds keep their start values (right is -1, below left, which
        // equals the width). A fully transparent or zero-size bitmap therefore yields null rather
        // than a bitmap.
        if (right < left || bottom < top) {
            return null;
        } else {

            int x = left, y = top;
            int w = right - left + 1;
            int h = bottom - top + 1;

            Bitmap b = Bitmap.createBitmap(bmp, x, y, w, h);

            return b;
        }

    }

    /**
     * Method opens editext layout with font and color selection
     **/
    protected void setupTextDialog() {

        // The activity sets no content view of its own, so this dialog is the whole screen. Every
        // handler below reads the views and fields assigned here.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open at once, so typing can start in the EditText, which gets
        // focus just below.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Extra TextView that receives the same typeface, colour and gravity as the EditText
        // whenever those change.
        final TextView tv = new TextView(this);
        editText = (EditText) dialog.findViewById(R.id.edittext);
        editText.requestFocus();
        fontListLayout = (LinearLayout) dialog.findViewById(R.id.lyfontlist);
        fontListLayout.setVisibility(View.GONE);
        fontGrid = (GridView) dialog.findViewById(R.id.gvfontlist);
        FontStyleAdapter fontStyleAdapter = new FontStyleAdapter(this, fontFiles);
        fontGrid.setAdapter(fontStyleAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Loads the typeface from assets on every pick. tf stays null until the first
                // pick, and the done step applies whatever tf holds.
                tf = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                editText.setTypeface(tf);
                tv.setTypeface(tf);
            }
        });

        colorListLayout = (LinearLayout) dialog.findViewById(R.id.lycolorlist);
        colorListLayout.setVisibility(View.GONE);
        colorGrid = (GridView) dialog.findViewById(R.id.gvcolorlist);
        final ArrayList colors = buildColorList();
        ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(),
                android.R.layout.simple_list_item_1, colors) {
            // Reuses the platform single-line TextView as a plain square swatch. Its background is
            // set to the colour at this position, its text is blanked so the Integer's value is
            // not printed, and its size is forced to SWATCH_SIZE.
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);

                v.setBackgroundColor((Integer) colors.get(position));
                v.setText("");
                v.setLayoutParams(new GridView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) v
                        .getLayoutParams();
                layoutParams.width = SWATCH_SIZE;
                layoutParams.height = SWATCH_SIZE;
                v.setLayoutParams(layoutParams);
                v.requestLayout();
                return v;
            }
        };
        colorGrid.setAdapter(adapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter item is the same Integer colour that the swatch shows, so picking it
                // stores that ARGB value for the done step.
                selectedColor = (Integer) parent.getItemAtPosition(position);
                editText.setTextColor(selectedColor);
                tv.setTextColor(selectedColor);
            }
        });

        keyboardButton = (ImageView) dialog.findViewById(R.id.iv_keyboard);
        // The keyboard, font and colour buttons act as three exclusive modes. Showing the keyboard
        // hides both grids, and opening either grid hides the keyboard and the other grid.
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                fontListLayout.setVisibility(View.GONE);
                colorListLayout.setVisibility(View.GONE);
            }
        });

        fontStyleButton = (ImageView) dialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontListLayout.setVisibility(View.VISIBLE);
                colorListLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            }
        });

        colorButton = (ImageView) dialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                colorListLayout.setVisibility(View.VISIBLE);
                fontListLayout.setVisibility(View.GONE);
            }
        });

        gravityButton = (ImageView) dialog.findViewById(R.id.iv_gravity);
        gravityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (gravityState == 0) {
                    gravityState = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_align_right));
                    editText.setGravity(Gravity.RIGHT);
                    tv.setGravity(Gravity.RIGHT);

                } else if (gravityState == 1) {
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_align_left));
                    editText.setGravity(Gravity.LEFT);
                    tv.setGravity(Gravity.LEFT);
                    gravityState = 2;
                } else if (gravityState == 2) {
                    gravityState = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_align_center));
                    editText.setGravity(Gravity.CENTER);
                    tv.setGravity(Gravity.CENTER);

                }
            }
        });
        doneButton = (ImageView) dialog.findViewById(R.id.iv_done);
        final TextView tv_text = (TextView) dialog.findViewById(R.id.txtEnteredText);
        // Enabled before done is pressed, so that buildDrawingCache in the done handler has a
        // cache to fill.
        tv_text.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Empty input keeps the dialog open and shows a toast; nothing is returned.
                String str = editText.getText().toString();
                if (!str.isEmpty()) {
                    tv_text.setText(str);
                    tv_text.setTypeface(tf);
                    tv_text.setTextColor(selectedColor);
                    // Copies the current choices into the display TextView. Gravity is taken from
                    // the EditText, so it matches the last alignment state.
                    tv_text.setGravity(editText.getGravity());

                    // Holds the drawing-cache snapshot. It has never been measured, so captureView
                    // takes its measure-and-layout-at-origin path.
                    ImageView textPreview = new ImageView(AddTextActivity.this);
                    // Laid out anew at its width and the new text's full height, so long text is
                    // not cut to the size the view had before.
                    tv_text.measure(View.MeasureSpec.makeMeasureSpec(tv_text.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    tv_text.layout(tv_text.getLeft(), tv_text.getTop(), tv_text.getRight(), tv_text.getTop() + tv_text.getMeasuredHeight());
                    tv_text.buildDrawingCache();
                    textPreview.setImageBitmap(tv_text.getDrawingCache());

                    // captureView copies the cached image into a new bitmap. cropToContent then
                    // trims the transparent margin, or leaves textBitmap null if nothing visible
                    // was drawn.
                    textBitmap = captureView(textPreview);
                    textBitmap = cropToContent(textBitmap);


                    // Turned off only after captureView has drawn the cached bitmap into its own
                    // copy.
                    tv_text.setDrawingCacheEnabled(false);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                    // No Intent is attached, so the bitmap reaches the caller only through the
                    // static textBitmap.
                    setResult(Activity.RESULT_OK);
                    dialog.dismiss();
                    finish();
                } else {
                    Toast.makeText(AddTextActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Acts once per back press: on key release, and only if the event was not
                // cancelled. It closes the dialog and the activity without setting a result, so
                // the caller gets the default RESULT_CANCELED.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()) {
                    dialog.cancel();
                    finish();
                    return true;
                }
                return false;
            }
        });

        // The dialog is shown first and then resized: the copied window attributes are updated to
        // fill the screen in both directions.
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);


    }
    /**
     * Output of the done step, written before finish. It is static, so it outlives this activity,
     * and it holds the last caption produced until the next one replaces it.
     */
    public static Bitmap textBitmap = null;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTextDialog();
    }
}
