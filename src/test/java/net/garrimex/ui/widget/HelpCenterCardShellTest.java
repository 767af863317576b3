/*
 * Unit-checks HelpCenterCardShell's static resolvers for card JSON and its apply method, each with
 * its fallback chain for missing or unparseable values. The resolvers cover fill colour and
 * transparency, gradient colours and orientation, corner radius, and text colours. They take
 * pieces of the same config shape that OpenGarriMexTest passes as cardConfig: a card object holds
 * background and gradient, and borderRadius sits at the top level. apply runs on a real
 * FrameLayout and View, so the GradientDrawable it sets can be read back.
 */
package net.garrimex.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import net.garrimex.common.HelpCenterDefaults;
import net.garrimex.utils.Styles;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterCardShellTest {

    @Test
    public void fillColorTakesCardTransparencyThenFallbackThenWhite() throws Exception {
        JSONObject card = new JSONObject("{\"background\":{\"color\":\"#FF0000\",\"transparency\":0.5}}");
        // The card's own colour wins, and its transparency 0.5 becomes alpha 128; the fallback and
        // the 1.0 argument are not used.
        assertEquals(Color.argb(128, 255, 0, 0), HelpCenterCardShell.resolveFillColorInt(card, "#00FF00", 1.0d));

        JSONObject badColor = new JSONObject("{\"background\":{\"color\":\"rouge\"}}");
        // "rouge" does not parse, so the fallback green is used with the alpha argument: 0.25
        // becomes 64.
        assertEquals(Color.argb(64, 0, 255, 0), HelpCenterCardShell.resolveFillColorInt(badColor, "#00FF00", 0.25d));
        // At alpha 1 the fallback keeps its own alpha.
        assertEquals(0x8000FF00, HelpCenterCardShell.resolveFillColorInt(badColor, "#8000FF00", 1.0d));
        // When neither colour parses, the result is opaque white.
        assertEquals(Color.WHITE, HelpCenterCardShell.resolveFillColorInt(badColor, "vert", 1.0d));
    }

    @Test
    public void transparencyOutsideZeroToOneIsOpaque() throws Exception {
        assertEquals(1.0d, HelpCenterCardShell.resolveFillTransparency(
                new JSONObject("{\"background\":{\"transparency\":1.5}}")), 0d);
        assertEquals(1.0d, HelpCenterCardShell.resolveFillTransparency(
                new JSONObject("{\"background\":{\"transparency\":-0.1}}")), 0d);
        // 0 lies inside the range and is kept; only values outside it, or a missing key, turn
        // opaque.
        assertEquals(0.0d, HelpCenterCardShell.resolveFillTransparency(
                new JSONObject("{\"background\":{\"transparency\":0}}")), 0d);
        assertEquals(1.0d, HelpCenterCardShell.resolveFillTransparency(new JSONObject("{}")), 0d);
    }

    @Test
    public void gradientKeepsFirstThreeParsedColorsAndNeedsTwo() throws Exception {
        // "x" is skipped and the next three colours parse and are kept, so #000000 is dropped.
        // Each kept colour takes the card's transparency 0.5 as alpha 0x80, and direction 2 reads
        // as LEFT_RIGHT.
        JSONObject config = new JSONObject("{\"card\":{\"background\":{\"transparency\":0.5},\"gradient\":"
                + "{\"enabled\":true,\"direction\":2,\"colors\":[\"#FF0000\",\"x\",\"#00FF00\",\"#0000FF\",\"#000000\"]}}}");
        JSONObject gradient = HelpCenterCardShell.resolveGradientConfig(config);
        assertArrayEquals(new int[]{0x80FF0000, 0x8000FF00, 0x800000FF},
                HelpCenterCardShell.resolveGradientColorInts(gradient, config.getJSONObject("card")));
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, HelpCenterCardShell.resolveGradientOrientation(gradient));
        // An unknown direction such as 9 falls back to TOP_BOTTOM.
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM,
                HelpCenterCardShell.resolveGradientOrientation(new JSONObject("{\"direction\":9}")));

        // Only one colour parses here, and fewer than two gives null.
        assertNull(HelpCenterCardShell.resolveGradientColorInts(
                new JSONObject("{\"enabled\":true,\"colors\":[\"#FF0000\",\"nope\"]}")));
        // Without "enabled": true the gradient is not used, even with two valid colours.
        assertNull(HelpCenterCardShell.resolveGradientConfig(
                new JSONObject("{\"card\":{\"gradient\":{\"colors\":[\"#FF0000\",\"#00FF00\"]}}}")));
    }

    @Test
    public void radiusDefaultsTo16AndTruncates() throws Exception {
        assertEquals(16, HelpCenterCardShell.resolveBorderRadiusDp(null));
        assertEquals(16, HelpCenterCardShell.resolveBorderRadiusDp(new JSONObject("{}")));
        // 12.7 is truncated to 12, not rounded to 13.
        assertEquals(12, HelpCenterCardShell.resolveBorderRadiusDp(new JSONObject("{\"borderRadius\":12.7}")));
    }

    @Test
    public void flatFillFallsBackToHexThemeThenDefault() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        View card = new View(container.getContext());
        container.addView(card);

        // With no config, the hex theme becomes an opaque fill and the corner radius takes the 16
        // dp default.
        HelpCenterCardShell.apply(container, card, null, "#112233");
        GradientDrawable themed = (GradientDrawable) card.getBackground();
        assertEquals(0xFF112233, themed.getColor().getDefaultColor());
        assertEquals(Styles.dpToPx(card.getContext(), 16), themed.getCornerRadius(), 0f);

        // A colour name is not taken as a theme, so the fill falls back to
        // HelpCenterDefaults.CardFill's colour at its alpha.
        HelpCenterCardShell.apply(container, card, null, "blue");
        int expected = Styles.getColorWithAlpha(Color.parseColor(HelpCenterDefaults.CardFill.COLOR),
                HelpCenterDefaults.CardFill.ALPHA);
        assertEquals(expected, ((GradientDrawable) card.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void textColorsFallBackToTheGivenDefault() {
        // With no card and no override, the given default hex is used and made opaque.
        assertEquals(0xFF123456, HelpCenterCardShell.resolveTextColorInt(null, null, "#123456"));
        assertEquals("#123456", HelpCenterCardShell.resolveTitleColorHex(null, null, "#123456"));
        // When the default is also null, the result is white.
        assertEquals(Color.WHITE, HelpCenterCardShell.resolveTextColorInt(null, null, null));
    }
}
