/*
 * Renders one row of the language list from a pair of a language and its selected flag. Each row
 * shows the title, flag and selection mark, and a tap pushes the language into a relay shared with
 * the fragment.
 */
package im.yzer.chat.ui.language;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Langs.Language;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.util.FormatUtil;

class LanguageItemRenderer extends ItemRenderer.Base<LanguageItemRenderer.LanguageViewHolder, Pair<Language, Boolean>> {

    private final PublishRelay<Language> languageClicksSubject;

    protected LanguageItemRenderer(PublishRelay<Language> languageClicksSubject) {
        super(R.layout.list_item_language, LanguageViewHolder::new);
        this.languageClicksSubject = languageClicksSubject;
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, Pair<Language, Boolean> item, int position, boolean isItemExpanded) {
        Language language = item.first;
        holder.tvLanguage.setText(FormatUtil.getLanguageTitle(language));
        holder.ivLanguageFlag.setImageResource(FormatUtil.getFlagByLanguage(language));
        // Boolean.TRUE.equals treats a null flag as not selected, so the mark is hidden.
        holder.ivLanguageSelected.setVisibility(Boolean.TRUE.equals(item.second) ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind so that a recycled holder reports the language it
        // currently shows.
        holder.itemView.setOnClickListener(v -> languageClicksSubject.accept(language));
    }

    public static class LanguageViewHolder extends BaseRecyclerViewHolder {

        @BindView(R.id.tv_language) TextView tvLanguage;

        @BindView(R.id.iv_language_flag) ImageView ivLanguageFlag;

        @BindView(R.id.iv_language_selected) ImageView ivLanguageSelected;

        LanguageViewHolder(View itemView) {
            super(itemView);
            // Fills the three @BindView fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
