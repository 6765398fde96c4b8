/*
 * Looks up the views of activity_create_meme once, from the root passed in, into public final
 * fields; the editor and previewSection subtrees are each searched by their own nested class.
 * DataBindingUtil creates this class by reflection from the layout name and shows its root field.
 */
package app.auth.rpc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.ui.view.CustomStepView;

/**
 * Views of activity_create_meme; editor and previewSection are its editor and preview parts.
 */
public class ActivityCreateMemeBinding {
    /**
     * DataBindingUtil.setContentView reads this public field by name, so renaming it breaks
     * screens bound through that path.
     */
    public final View root;
    /**
     * findViewById returns null for an id not in this layout, so a missing view surfaces only when
     * its field is used.
     */
    public final View cameraCard, galleryCard, backgroundCard, cameraOption, galleryOption, generateButton, shareButton,
            closeButton, fontButton, increaseButton, decreaseButton, uploadButton, editorLayout, previewLayout,
            templatesLayout, stepOneLayout;
    /**
     * findViewById is generic, so each result is cast to the field's type; a view of another type
     * throws ClassCastException while the binding is built.
     */
    public final CustomStepView stepOne, stepTwo, stepThree, stepFour;
    public final RecyclerView templatesRecycler;
    public final Editor editor;
    public final PreviewSection previewSection;

    /**
     * This public (View) constructor is the one DataBindingUtil looks up; keep its signature.
     */
    public ActivityCreateMemeBinding(View root) {
        this.root = root;
        cameraCard = root.findViewById(R.id.cameraCard);
        galleryCard = root.findViewById(R.id.galleryCard);
        backgroundCard = root.findViewById(R.id.backgroundCard);
        cameraOption = root.findViewById(R.id.cameraOption);
        galleryOption = root.findViewById(R.id.galleryOption);
        generateButton = root.findViewById(R.id.generateButton);
        shareButton = root.findViewById(R.id.shareButton);
        closeButton = root.findViewById(R.id.closeButton);
        fontButton = root.findViewById(R.id.fontButton);
        increaseButton = root.findViewById(R.id.increaseButton);
        decreaseButton = root.findViewById(R.id.decreaseButton);
        uploadButton = root.findViewById(R.id.uploadButton);
        editorLayout = root.findViewById(R.id.editorLayout);
        previewLayout = root.findViewById(R.id.previewLayout);
        templatesLayout = root.findViewById(R.id.templatesLayout);
        stepOneLayout = root.findViewById(R.id.stepOneLayout);
        stepOne = root.findViewById(R.id.stepOne);
        stepTwo = root.findViewById(R.id.stepTwo);
        stepThree = root.findViewById(R.id.stepThree);
        stepFour = root.findViewById(R.id.stepFour);
        templatesRecycler = root.findViewById(R.id.templatesRecycler);
        // Editor searches only inside R.id.editor; if that view is absent, its constructor gets
        // null and throws NullPointerException.
        editor = new Editor(root.findViewById(R.id.editor));
        previewSection = new PreviewSection(root.findViewById(R.id.previewSection));
    }

    /**
     * The editor's own controls; its buttons use editor-prefixed ids, so they are different views
     * from the outer fontButton, generateButton and size buttons.
     */
    public static class Editor {
        public final View topBottomCaptionView, fontButton, generateButton, increaseButton, decreaseButton,
                plainImageContainer, topBottomTemplate, singleCaptionTemplate, singleCaptionContainer;
        public final ImageView topBottomImage, memeImage, singleCaptionImage;
        public final TextView singleCaption, topCaption, bottomCaption;

        /**
         * Package-private: only the outer binding builds it, from the editor view.
         */
        Editor(View root) {
            topBottomCaptionView = root.findViewById(R.id.topBottomCaptionView);
            fontButton = root.findViewById(R.id.editorFontButton);
            generateButton = root.findViewById(R.id.editorGenerateButton);
            increaseButton = root.findViewById(R.id.editorIncreaseButton);
            decreaseButton = root.findViewById(R.id.editorDecreaseButton);
            plainImageContainer = root.findViewById(R.id.plainImageContainer);
            topBottomTemplate = root.findViewById(R.id.topBottomTemplate);
            singleCaptionTemplate = root.findViewById(R.id.singleCaptionTemplate);
            singleCaptionContainer = root.findViewById(R.id.singleCaptionContainer);
            topBottomImage = root.findViewById(R.id.topBottomImage);
            memeImage = root.findViewById(R.id.memeImage);
            singleCaptionImage = root.findViewById(R.id.singleCaptionImage);
            singleCaption = root.findViewById(R.id.singleCaption);
            topCaption = root.findViewById(R.id.topCaption);
            bottomCaption = root.findViewById(R.id.bottomCaption);
        }
    }

    /**
     * The preview part's navigation buttons and image, looked up inside R.id.previewSection.
     */
    public static class PreviewSection {
        public final View previewBackButton, previewNextButton;
        public final ImageView previewImage;

        PreviewSection(View root) {
            previewBackButton = root.findViewById(R.id.previewBackButton);
            previewNextButton = root.findViewById(R.id.previewNextButton);
            previewImage = root.findViewById(R.id.previewImage);
        }
    }
}
