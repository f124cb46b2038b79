/*
 * Keeps its own list of books and always shows one extra row after them. Positions below the book
 * count are books; the position equal to the count is the import row. Taps go to the listener:
 * toSearch for the import row, onClick or onLongClick with the book for the others.
 */
package com.zaltadex.activity.main.my.novel.book;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltadex.R;
import com.zaltadex.activity.readActivity.bean.CollBookBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's books (title, page read last), then a last row that adds a local txt book.
 */
public class BookShelfAdapter extends RecyclerView.Adapter<BookShelfAdapter.BookHolder> {

    public interface OnItemClickListener {
        void toSearch();

        void onClick(CollBookBean bean, int pos);

        void onLongClick(View v, CollBookBean bean, int pos);
    }

    /**
     * Filled only by replaceAll, which copies the given entries in.
     */
    private final List<CollBookBean> mBooks = new ArrayList<>();
    private OnItemClickListener mListener;

    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void replaceAll(List<CollBookBean> books) {
        mBooks.clear();
        // Null empties the shelf; the import row still shows.
        if (books != null) {
            mBooks.addAll(books);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the books for the import row. Example: 3 books give 4 rows, and position 3
        // is the import row.
        return mBooks.size() + 1;
    }

    @NonNull
    @Override
    public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_shelf, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BookHolder holder, int position) {
        // A null book marks the import row.
        final CollBookBean book = position < mBooks.size() ? mBooks.get(position) : null;
        holder.cover.setImageResource(book == null ? R.mipmap.btn_tool_add : R.mipmap.book_default4);
        holder.title.setText(book == null ? "导入本地txt书" : book.getTitle());
        // Without a last chapter the line stays empty.
        holder.about.setText(book == null || TextUtils.isEmpty(book.getLastChapter()) ? "" : "读到：" + book.getLastChapter());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                if (book == null) {
                    mListener.toSearch();
                } else {
                    // The position is read when tapped, since rows may have moved since binding.
                    mListener.onClick(book, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null && book != null) {
                    mListener.onLongClick(v, book, holder.getAdapterPosition());
                }
                // Returning false on the import row leaves the long press unconsumed, so releasing
                // it still runs the click and calls toSearch.
                return book != null;
            }
        });
    }

    /**
     * Holds the row's cover, title and reading-progress views, found once per row.
     */
    static class BookHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView about;

        BookHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_name);
            about = itemView.findViewById(R.id.tv_description);
        }
    }
}
