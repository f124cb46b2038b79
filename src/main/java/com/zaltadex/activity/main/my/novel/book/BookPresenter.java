/*
 * Runs bookshelf storage work off the main thread and reports back on it. Each method wraps a
 * BookRepository call in an Observable that subscribes on the io scheduler and observes on the
 * Android main thread. The repository call therefore runs on an io thread, and BookView callbacks
 * can touch views. Callers get results through BookView: onLoad for queries and onRemove for
 * deletions. Saving reports nothing back.
 */
package com.zaltadex.activity.main.my.novel.book;

import com.zaltadex.activity.readActivity.bean.CollBookBean;
import com.zaltadex.activity.readActivity.local.BookRepository;
import com.zaltadex.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BookPresenter {
    /**
     * needRefresh is not used here; it is handed back unchanged to onLoad.
     */
    public void queryBookShelf(final boolean needRefresh, final BookView bookView){
        Observable.create(new ObservableOnSubscribe<List<CollBookBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CollBookBean>> e) throws Exception {
                List<CollBookBean> beanList=null;
                // Any exception from the repository is discarded and a null result becomes an
                // empty list, so onLoad always receives a list, possibly an empty one.
                try {
                    beanList = BookRepository.getInstance().getCollBooks();
                }catch (Exception ex){}
                if(beanList==null){
                    beanList=new ArrayList<>();
                }
                e.onNext(beanList);
            }
        })
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<CollBookBean>>() {
                    @Override
                    public void onNext(List<CollBookBean> beanList) {
                        // With a null bookView the query still runs, but no one is told its
                        // result.
                        if(bookView!=null){
                            bookView.onLoad(needRefresh,beanList);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }
    /**
     * Callback pair shared by query and removal. Each call uses only one of the two methods, so
     * callers leave the other empty.
     */
    public interface BookView{
        /**
         * flag is true when the delete finished and false when it failed.
         */
        public void onRemove(CollBookBean bean, boolean flag);
        public void onLoad(boolean needRefresh,List<CollBookBean> newBooks);
    }
    /**
     * Saves datas.get(index) on an io thread. index must be in range; otherwise get throws inside
     * subscribe, and the error reaches onError, which only prints it. The caller gets no result
     * either way.
     */
    public void saveBookToShelf(final List<CollBookBean> datas,final int index){
        Observable.create(new ObservableOnSubscribe<CollBookBean>() {

            @Override
            public void subscribe(ObservableEmitter<CollBookBean> e) throws Exception {
                //存储数据库
                BookRepository.getInstance().saveCollBook(datas.get(index));
                e.onNext(datas.get(index));
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<CollBookBean>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                    @Override
                    public void onNext(CollBookBean o) {
                    }
                });
    }
    public void removeFromBookShelf(final CollBookBean collBookBean, BookView bookView) {
        // A null book returns at once without calling bookView.
        if (collBookBean == null) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // true is emitted only after the synchronous delete returns; if the delete throws,
                // onError runs instead.
                BookRepository.getInstance().deleteCollBookSync(collBookBean);
                e.onNext(true);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean o) {
                        if (o) {
                            if(bookView !=null){
                                bookView.onRemove(collBookBean, true);
                            };
                        } else {
                            if(bookView !=null){
                                bookView.onRemove(collBookBean, false);
                            };
                            ToastUtil.show("移出书架失败!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failure is reported to the view with flag false and also shown as a
                        // toast.
                        if(bookView !=null){
                            bookView.onRemove(collBookBean, false);
                        };
                        ToastUtil.show("移出书架失败!");
                    }
                });

    }
}
