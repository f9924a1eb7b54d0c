/*
 * A FrameLayout that sizes a message bubble so the time sits beside the last line of text when it
 * fits and below it otherwise. After the normal measure pass it reads the background's padding and
 * checks which attachment is visible: picture, document or contact. It then picks a width cap,
 * either the picture width or the parent's width spec. It sets its own size from the first child's
 * height, the time view's height and the width of the message text's last line. Children are
 * looked up by id on each measure, so the layout is expected to contain the time and text views.
 */
package im.yzer.chat.ui.chat.renderers;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.text.BidiFormatter;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import im.yzer.chat.R;

public class BubbleTextContainer extends FrameLayout {

  /**
   * Subtracted from the height when the time wraps below the text.
   */
  @BindDimen(R.dimen.standard_margin_quart) int standardMarginQuart;
  /**
   * Added on each side of the text when the bubble has no attachment.
   */
  @BindDimen(R.dimen.standard_margin_half) int standardMarginHalf;

  public BubbleTextContainer(Context context) {
    super(context);
    // Children may draw into the padding area instead of being clipped at it.
    setClipToPadding(false);
    // Fills the two dimension fields through the generated binding class; all three constructors
    // repeat these two steps.
    ButterKnife.bind(this);
  }

  public BubbleTextContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    setClipToPadding(false);
    ButterKnife.bind(this);
  }

  public BubbleTextContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setClipToPadding(false);
    ButterKnife.bind(this);
  }

  /**
   * Measure text and time.
   *
   * @param widthMeasureSpec width
   * @param heightMeasureSpec param height
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // measure the whole container
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Taken from the width that super just measured, as a pixel size rather than an encoded spec;
    // it bounds the text width below.
    int newWidthMeasureSpec = getMeasuredWidth();
    int newHeightMeasureSpec = getMeasuredWidth();

    // Stays all zero when there is no background, so only the margin below pads the text.
    Rect bp = new Rect();

    Drawable background = getBackground();
    if (background != null) {
      background.getPadding(bp);
    }

    boolean containsPicture = false;
    int bubbleWidth = 0;
    int pictureWidth = 0;

    // picture
    View pictureContainer = findViewById(R.id.v_item_message_picture_container);
    View pictureAttachment = findViewById(R.id.drawee_item_message_incoming_picture);
    // Counts as a picture only when its container is shown and the image has already been measured
    // to a non-zero width.
    if (pictureContainer != null
        && pictureContainer.getVisibility() == View.VISIBLE
        && pictureAttachment != null
        && pictureAttachment.getMeasuredWidth() != 0) {

      pictureWidth = pictureAttachment.getMeasuredWidth();
      containsPicture = true;
    }

    // document
    boolean containsDocument = false;
    View documentContainer = findViewById(R.id.v_item_message_document_container);
    if (documentContainer != null
        && documentContainer.getVisibility() == View.VISIBLE
        && documentContainer.getMeasuredWidth() != 0) {
      containsDocument = true;
    }

    // contact
    boolean containsContact = false;
    View contactContainer = findViewById(R.id.v_item_message_contact_container);
    if (contactContainer != null
        && contactContainer.getVisibility() == View.VISIBLE
        && contactContainer.getMeasuredWidth() != 0) {
      containsContact = true;
    }

    int horizontalPadding = 0;
    // Example: with no attachment, a half margin of 8 px and a left background padding of 12 px,
    // paddingLeft becomes 20.
    if (!containsPicture && !containsDocument && !containsContact) {
      // no attachment, so add margin
      horizontalPadding = standardMarginHalf;
    }

    int paddingLeft = bp.left + horizontalPadding;
    int paddingRight = bp.right + horizontalPadding;

    // A picture caps the bubble at the picture's width; otherwise the cap is the full size in the
    // parent's width spec.
    if (containsPicture) {
      bubbleWidth = pictureWidth;
    }
    else {
      bubbleWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    // The first child supplies the base height, which was measured in the super pass.
    View vPaddingView = getChildAt(0);
    TextView timeView = findViewById(R.id.tv_item_message_time);
    TextView messageText = (TextView) findViewById(R.id.tv_item_message_text);

    Layout messageLayout = messageText.getLayout();

    int height = 0; // total container height
    // Example: a measured width of 300 with 20 px padding on each side gives 260, which is then
    // capped by bubbleWidth.
    int textWidth = newWidthMeasureSpec - paddingLeft - paddingRight;
    textWidth = Math.min(textWidth, bubbleWidth);

    int timeWidth = timeView.getMeasuredWidth();

    // Any right-to-left character sends the time to its own line in the branch below.
    boolean isRTL = isRtl(messageText);

    // width of the last line of the text, or the available width when there is no layout yet
    int lineWidth =
        (messageLayout == null)
            ? textWidth
            : (int) messageLayout.getLineWidth(messageLayout.getLineCount() - 1);

    // Right-to-left text always takes the two-line branch. For other text, a last line of 180 px
    // and a 60 px time give 240.
    int expectedWidth = (isRTL) ? textWidth : lineWidth + timeWidth;



    // Example with textWidth 260: an expectedWidth of 240 keeps a single height, 280 with
    // bubbleWidth 320 widens the text to 280, and 340 adds the time's height.
    if (messageText.getVisibility() == View.VISIBLE) {
      if (isRTL) {
        // set time in another line, layout in two lines
        height = vPaddingView.getMeasuredHeight() + timeView.getMeasuredHeight();
      }
      else if (expectedWidth < textWidth) {
        // time fits next to the last line within the text width
        height = vPaddingView.getMeasuredHeight();
      }
      else if (expectedWidth < bubbleWidth) {
        // time fits next to the last line after widening up to the bubble width
        textWidth = expectedWidth;
        height = vPaddingView.getMeasuredHeight();
      }
      else {
        // The time goes on its own line, and the added height is reduced by the quarter margin.
        height =
            vPaddingView.getMeasuredHeight()
                + timeView.getMeasuredHeight()
                - standardMarginQuart;
      }
      // Padding is added back only here; until this point textWidth is the content width.
      textWidth += paddingLeft + paddingRight;
      height += bp.top + bp.bottom;

      setMeasuredDimension(textWidth, height);
    }
    else {
      // With no visible text, no padding is added. A contact card gets room for the time below it,
      // and other content uses only the first child's height.
      if (containsContact) {
        setMeasuredDimension(textWidth, vPaddingView.getMeasuredHeight() + timeView.getMeasuredHeight());
      } else {
        setMeasuredDimension(textWidth, vPaddingView.getMeasuredHeight());
      }

    }
  }

  /**
   * Checks whether the text contains any right-to-left character, such as Arabic or Hebrew.
   *
   * @return true if any rtl character is found
   */
  private boolean isRtl(TextView textView) {
    CharSequence text = textView.getText();
    BidiFormatter bidiFormatter = BidiFormatter.getInstance();

    // Each character is checked on its own, so a single right-to-left character in otherwise
    // left-to-right text returns true, and empty text returns false.
    for (int i = 0; i < text.length(); i++) {
      if (bidiFormatter.isRtl(String.valueOf(text.charAt(i)))) {
        return true;
      }
    }
    return false;
  }
}
