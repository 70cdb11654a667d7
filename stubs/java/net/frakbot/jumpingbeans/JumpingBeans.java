// Stand-in for JumpingBeans (net.frakbot:jumpingbeans): appends the three dots to a TextView's text, without animation.
package net.frakbot.jumpingbeans;

import android.widget.TextView;

public final class JumpingBeans {
    private final TextView textView;

    private JumpingBeans(TextView textView) {
        this.textView = textView;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public static final class Builder {
        private final TextView textView;
        private boolean appendDots;

        Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder appendJumpingDots() {
            appendDots = true;
            return this;
        }

        public JumpingBeans build() {
            // Unlike the library, which animates each dot with spans, this appends plain, static
            // dots once.
            if (appendDots) {
                CharSequence text = textView.getText();
                if (text == null || !text.toString().endsWith("...")) {
                    textView.setText((text == null ? "" : text) + "...");
                }
            }
            return new JumpingBeans(textView);
        }
    }
}
