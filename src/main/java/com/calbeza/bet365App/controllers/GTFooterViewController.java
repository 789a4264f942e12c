package com.calbeza.bet365App.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.model.entities.GTFooter;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.imageloader.ImageLoader;

public class GTFooterViewController extends LinearLayout {

    @SuppressLint("SetTextI18n")
    public GTFooterViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // attachToRoot true puts the inflated views directly inside this LinearLayout, which is
        // why the lookups below search this.
        LayoutInflater.from(context).inflate(R.layout.home_footer, this, true);

        ImageView icon = ButterKnife.findById(this, R.id.responsible_gambling_icon);
        TextView line1 = ButterKnife.findById(this, R.id.footer_line1);
        TextView copyright = ButterKnife.findById(this, R.id.footer_copyright);

        if (!isInEditMode()) {
            ContentRepository contentRepository = ContentRepository.getSingleton();
            GTFooter footer = contentRepository.getFooter();
            // With no footer, the icon and text views keep whatever state the layout gives them.
            if (footer != null) {
                // Load icon
                String fullUrl = contentRepository.currentImagePath() + footer.getImagePath();
                ImageLoader.get()
                        .with(context)
                        .load(fullUrl)
                        .into(icon);
                icon.setVisibility(View.VISIBLE);

                // Format and display text components
                SpannableStringBuilder lineBuilder = new SpannableStringBuilder(footer.getLineone());
                StringBuilder strippedLineBuilder = new StringBuilder(footer.getLineone());

                // With the link text as both tag and replacement, the text is left unchanged and
                // only gains a link span over its first occurrence.
                applyPlaceholderLink(lineBuilder, strippedLineBuilder, footer.getLinkText(), footer.getLinkText(), footer.getLinkUrl());

                replaceHardcodedPlaceholders(lineBuilder, strippedLineBuilder);

                line1.setText(lineBuilder);
                // LinkMovementMethod is what lets the spans receive taps.
                line1.setMovementMethod(LinkMovementMethod.getInstance());
                line1.setVisibility(View.VISIBLE);

                copyright.setText(footer.getCopyright());
                copyright.setVisibility(View.VISIBLE);

            }
        } else {
            // Just display dummy text for preview
            line1.setText("Dummy Footer Content Line 1");
            copyright.setText("Dummy Footer Copyright Content");

        }

    }


    private void replaceHardcodedPlaceholders(SpannableStringBuilder lineBuilder, StringBuilder strippedLineBuilder) {
        // Each enum constant's tag is replaced by its string resource and linked to
        // AppUrls.getCompletedUrl of its key.
        for (HardcodedPlaceHolderLink phl : HardcodedPlaceHolderLink.values()) {
            String placeholder = GTGamingApplication.getContext().getString(phl.text);
            applyPlaceholderLink(lineBuilder, strippedLineBuilder, phl.tag, placeholder, AppUrls.getCompletedUrl(phl.linkUrlKey));
        }
    }

    private void applyPlaceholderLink(SpannableStringBuilder lineBuilder, StringBuilder strippedLineBuilder, String placeHolderTag, String replacementText, String linkURL) {
        // strippedLineBuilder mirrors the plain text of lineBuilder because SpannableStringBuilder
        // has no indexOf, so both must get the same replacements to keep their offsets aligned.
        // For "Play safe [ResponsibleGamblingEU]" the tag is found at 10 and ends at 33, and a
        // replacement of length n gets a span from 10 to 10 + n.
        int index = strippedLineBuilder.indexOf(placeHolderTag);
        while (index != -1) {
            int endIndex = strippedLineBuilder.indexOf(placeHolderTag) + placeHolderTag.length();
            lineBuilder.replace(index, endIndex, replacementText);
            // This is read before strippedLineBuilder changes, so it still starts at index.
            int spanEndIndex = strippedLineBuilder.indexOf(placeHolderTag) + replacementText.length();
            lineBuilder.setSpan(new LinkSpan(linkURL), index, spanEndIndex, 0);
            strippedLineBuilder.replace(index, endIndex, replacementText);
            if (placeHolderTag.equals(replacementText)) {
                // If the tag and replacement text are the same then we don't need to keep looping
                index = -1;
            } else {
                // The search starts again from the beginning, because the previous occurrence has
                // already been replaced.
                index = strippedLineBuilder.indexOf(placeHolderTag);
            }
        }
    }

    private void launchUrl(String linkUrl) {
        UpgradeNavigator.get().openExternalUrl(linkUrl);
    }


    enum HardcodedPlaceHolderLink {
        // Note if the tag and text fields are the same then we only loop for the one item
        RESPONSIBLE_GAMBLING_EU("[ResponsibleGamblingEU]", R.string.menu_responsible_gambling, "/en/responsible-gambling/?gn=1");

        /**
         * text is a string resource id, and linkUrlKey is the path handed to
         * AppUrls.getCompletedUrl.
         */
        String tag;
        int text;
        String linkUrlKey;

        HardcodedPlaceHolderLink(String tag, int text, String linkUrlKey) {
            this.tag = tag;
            this.text = text;
            this.linkUrlKey = linkUrlKey;
        }
    }

    @SuppressLint("ParcelCreator")
    private final class LinkSpan extends URLSpan {
        LinkSpan(String url) {
            super(url);
        }

        @Override
        public final void onClick(View widget) {
            launchUrl(this.getURL());
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link colour set by the base class but drops the underline.
            ds.setUnderlineText(false);
        }

    }

}
