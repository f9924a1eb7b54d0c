/*
 * Screen listing the languages for the user to choose one. The current language's number arrives
 * in the arguments, and the adapter is built from it in onCreate. A row tap travels through
 * languageRelay to the presenter, which calls finishActivityWithResult to return the chosen
 * language's number under the same key.
 */
package im.yzer.chat.ui.language;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Langs.Language;
import im.yzer.chat.common.fragment.PresenterAwareFragment;

import io.reactivex.Observable;

public class SelectLanguageFragment extends PresenterAwareFragment<SelectLanguagePresenter> implements SelectLanguageView {

    @BindView(R.id.rv_select_language) RecyclerView rvLangs;

    PublishRelay<Language> languageRelay = PublishRelay.create();

    SelectLanguageAdapter adapter;

    public SelectLanguageFragment() {
        super(R.layout.fragment_select_language, R.string.select_lang_screen_title);
    }

    @Override
    protected SelectLanguagePresenter instantiatePresenter() {
        return new SelectLanguagePresenter();
    }

    /**
     * Stores the protobuf enum number. onCreate converts it back with forNumber.
     */
    public static Bundle createArgs(Language current) {
        Bundle args = new Bundle();
        args.putInt("KEY_LANGUAGE_ID", current.getNumber());
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this argument getInt returns 0. If forNumber finds no matching language it
        // returns null, and then no row is marked selected.
        int langId = getArguments().getInt("KEY_LANGUAGE_ID");
        adapter = new SelectLanguageAdapter(getActivity(), languageRelay, Language.forNumber(langId));
    }

    @Override
    protected void bindViewsOnViewCreated(View v, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(v, savedInstanceState);

        rvLangs.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter was created in onCreate, so it is reused when the view is recreated.
        rvLangs.setAdapter(adapter);
    }

    @Override
    public Observable<Language> languageSelection() {
        return languageRelay;
    }

    @Override
    public void finishActivityWithResult(Language language) {
        globalNavigator.setResultAndFinish("KEY_LANGUAGE_ID", Integer.valueOf(language.getNumber()));
    }
}
