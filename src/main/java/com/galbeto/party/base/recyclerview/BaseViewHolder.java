package com.galbeto.party.base.recyclerview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views indexed with their IDs
     */
    private final SparseArray<View> views;
    public View convertView;

    public BaseViewHolder(View view) {
        super(view);
        this.views = new SparseArray<View>();
        convertView = view;
    }

    /**
     * Will return the convertView used with the base adapter. Can be used to
     * anim the layout.
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * Will return the view found with this id inside the convertView. If the view
     * is not yet in the cached views, it will be found with findViewById and be
     * put in the cache. This way, each view will be found with findViewById once
     * (except if it doesn't exist or is null in this convertView)
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if(view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /** Will set the text of a TextView. */
    public BaseViewHolder setText(int viewId, int stringId) {
        TextView view = getView(viewId);
        view.setText(stringId);
        return this;
    }

    /** Will set the text of a TextView. */
    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder linkify(int viewId) {
        TextView textView = getView(viewId);
        Linkify.addLinks(textView, Linkify.ALL);
        return this;
    }

    /**
     * Will set the image of an ImageView from a resource id. Warning, this
     * method is synchronous, it loads the bitmap in the same thread as the
     * caller.
     */
    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /** Will set the image of an ImageView from a drawable. */
    public BaseViewHolder setImageDrawable(int viewId, Drawable imageDrawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(imageDrawable);
        return this;
    }

    /** Will set the image of an ImageView from a bitmap. */
    public BaseViewHolder setImageBitmap(int viewId, Bitmap imageBitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(imageBitmap);
        return this;
    }

    /**
     * Will set the background color of a view.
     *
     * @param viewId
     *            The view id.
     * @param color
     *            A RGB color (not a resource id).
     */
    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * Will set the background of a view.
     *
     * @param viewId
     *            The view id.
     * @param backgroundRes
     *            A resource to use as a background.
     */
    public BaseViewHolder setBackground(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible){
        View view = getView(viewId);
        view.setVisibility(visible?View.VISIBLE:View.GONE);
        return this;
    }

    /**
     * Will set the progress of a progress bar.
     *
     * @param viewId
     *            The view id
     * @param progress
     *            The progress
     */
    public BaseViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * Will set the progress of a progress bar.
     *
     * @param viewId
     *            The view id.
     * @param progress
     *            The progress.
     * @param max
     *            The max value of a progress.
     */
    public BaseViewHolder setProgress(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public BaseViewHolder setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public BaseViewHolder setRating(int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /** Will set the on click listener of a view. */
    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /** Will set the on long click listener of a view. */
    public BaseViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }
}
