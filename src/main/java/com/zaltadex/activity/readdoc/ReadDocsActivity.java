/*
 * Screen for reading documents aloud. It lists earlier read-text history entries page by page and
 * offers three ways to open a document: a file picker, a typed or edited path, and a URI handed in
 * by another app. Every route ends in excuteReadDocFile, except plain text from the picker, which
 * opens the text reader or the book reader directly. excuteReadDocFile checks the MIME type and
 * the trial count, then turns doc and docx into text saved to history, or hands a pdf to
 * ReadPdfActivity. The history list and the page counter are shared by onCreate, the load-more
 * callback and the long-press delete.
 */
package com.zaltadex.activity.readdoc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.pickfile.FileCategoryHelper;
import com.zaltadex.activity.pickfile.FileInfo;
import com.zaltadex.activity.pickfile.PickFileActivity;
import com.zaltadex.activity.readActivity.ReadActivity;
import com.zaltadex.activity.readActivity.bean.CollBookBean;
import com.zaltadex.activity.readActivity.utils.MD5Utils;
import com.zaltadex.activity.readActivity.utils.StringUtils;
import com.zaltadex.activity.readdoc.pdf.ReadPdfActivity;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.DocParserMangager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

public class ReadDocsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the file picker; its result carries a FileInfo under PARAM_FILE_INFO.
     */
    private static final int REQUEST_CODE_GET_DOC = 1;
    /**
     * Request code for the path input screen; its result carries the text under
     * PARAM_EDIT_CONTENT.
     */
    private static final int REQUEST_CODE_GET_FILE_PATH = 2;

    private RecyclerView mRecyclerView;
    private ReadDocsAdapter mQuickAdapter;
    /**
     * Count of pages requested so far, passed to RecyclerViewUtil.setAdapterData and raised after
     * each request; it starts at 0 for the first page.
     */
    private int mLoadingPageNum;
    /**
     * Field in the list header that holds the path or URI to read. The OK button reads it, and the
     * input screen is prefilled with it.
     */
    private TextView mEditText;

    public static void startActivity(Activity activity){
        Intent intent = new Intent(activity,ReadDocsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The URI is only shown in the header field; nothing is opened until the user presses OK.
     */
    public static void startActivity(Activity activity, Uri uri){
        Intent intent = new Intent(activity,ReadDocsActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_docs);
        ButterKnife.bind(this);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right_button).setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("文档朗读?");
        ((TextView)findViewById(R.id.tv_right_button)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_right_button)).setText("本地文档");

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView,this);
        mQuickAdapter = new ReadDocsAdapter();
        mRecyclerView.setAdapter(mQuickAdapter);
        //允许加载更多
        mQuickAdapter.setEnableLoadMore(true);

        // Reopening a history row saves its type, title and content to history again, then starts
        // ReadTextActivity with no extras.
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo data = mQuickAdapter.getItem(position);
                if(data!=null){
                    DBReadTextManager.getInstance().saveTextToDBHistory(data.getReadTextType(),data.getReadTextTitle(),data.getReadTextContent());
                    ReadTextActivity.startActivity(ReadDocsActivity.this);
                }
            }
        });
        // A long press asks for confirmation, then deletes the row from the database by id and
        // from the adapter by the captured position. Returning true marks the long press as
        // handled.
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                final ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
                if(readTextInfo!=null){
                    EaseDialogUtil.showConfirmDialog(ReadDocsActivity.this
                            ,"《"+readTextInfo.getReadTextTitle()+"》确定删除吗？"
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DBAllManager.getInstance().getReadTextModel().deleteHistoryById(readTextInfo.getReadTextId());
                                    mQuickAdapter.remove(position);
                                }
                            });
                }
                return true;
            }
        });

        // Each scroll to the end of the list fetches the next page through excuteGetInfoList.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                excuteGetInfoList();
            }
        },mRecyclerView);

        // The header holds the path field and the OK button. It is added as an adapter header, so
        // it scrolls with the list above the history rows.
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_read_docs_head,null);
        headView.findViewById(R.id.tv_button_ok).setOnClickListener(this);
        mEditText = headView.findViewById(R.id.edit_text_result);
        headView.findViewById(R.id.rl_text_result).setOnClickListener(this);
        mQuickAdapter.addHeaderView(headView);

        Intent getIntent = getIntent();
        // A URI passed by another app, or through startActivity(Activity, Uri), is shown in the
        // field for the user to confirm.
        if(getIntent!=null){
            Uri data = getIntent.getData();
            if(data!=null){
                mEditText.setText(data.toString());
            }
        }

        excuteGetInfoList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right_button:
                PickFileActivity.startActivityForDoc(this,REQUEST_CODE_GET_DOC);
                break;
            case R.id.rl_text_result:
                // Opens the input screen prefilled with the current field text; the edited path
                // comes back under REQUEST_CODE_GET_FILE_PATH.
                InputTextToReadActivity.startActivityForGetContent(this
                        , "请输入本地文件路径"
                        , mEditText.getText().toString(), 0,REQUEST_CODE_GET_FILE_PATH);
                break;
            case R.id.tv_title:
                    // Shows the supported formats and limits; the confirm action does nothing
                    // beyond closing through the dialog's own handling.
                    EaseDialogUtil.showConfirmDialog(this
                            ,"1，支持.doc，docx，txt，pdf文档格式，不支持其他格式。<br>2，支持微信，QQ等app以其他方式选择朗读大师打开文档进行朗读。<br>3，pdf只支持100MB大小以内的解析朗读"
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                break;
            case R.id.tv_button_ok:
                // The field text is parsed as a URI, which is resolved to both a file path and a
                // MIME type before dispatch. An empty field only shows a toast.
                String filePath = mEditText.getText().toString();
                if(!TextUtils.isEmpty(filePath)){
                    Uri uri = Uri.parse(filePath);
                    String path = FileUtil.getRealFilePath(this,uri);
                    String mineType = FileCategoryHelper.getMimeType(uri);

                    excuteReadDocFile(mineType,uri,path);
                }else{
                    ToastUtil.show("请输入文档路径");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each page asks for offset equal to the rows already listed, limit 20. For example, with 40
     * rows listed it returns rows 40 to 59. The
     * counter moves on after every call, so the next call fetches the following page.
     */
    private void excuteGetInfoList() {
        // The offset comes from the adapter's current row count, not from the page counter, so a
        // long-press delete shifts the next page. With 40 rows listed and one deleted, the next
        // request starts at offset 39. 14336 is passed as the type filter.
        RecyclerViewUtil.setAdapterData(
                    DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfosByType(14336,mQuickAdapter.getData().size(),20)
                , mLoadingPageNum
                , mQuickAdapter, 20);
            mLoadingPageNum++;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GET_FILE_PATH:
                    Bundle bundle = data.getExtras();
                    if(bundle!=null){
                        String editContent = bundle.getString("PARAM_EDIT_CONTENT");
                        if(!TextUtils.isEmpty(editContent)){
                            // The returned text serves both as a URI, for the MIME lookup, and as
                            // the file path.
                            String mineType = FileUtil.getMimeTypeFromMediaContentUri(Uri.parse(editContent));

                            excuteReadDocFile(mineType,Uri.parse(editContent),editContent);
                        }
                    }
                    break;
                case REQUEST_CODE_GET_DOC:
                    Bundle extras = data.getExtras();
                    Parcelable fileparcelable = extras.getParcelable("PARAM_FILE_INFO");
                    FileInfo fileInfo = (FileInfo) fileparcelable;
                    // Only four MIME types are handled; a file with an empty or any other type is
                    // ignored without a message.
                    if(fileInfo!=null && !TextUtils.isEmpty(fileInfo.mimeType)){
                        CMStringFormat.deleteFileExtension(fileInfo.fileName);

                        // Word and pdf files are passed with a null URI, so excuteReadDocFile
                        // works from the picked file path. PersistManager.getReadDocAdd1Times
                        // follows each of these hand-offs.
                        if(fileInfo.mimeType.equals("application/msword")){
                            excuteReadDocFile(fileInfo.mimeType,null,fileInfo.filePath);
                            PersistManager.getReadDocAdd1Times();
                        }else if(fileInfo.mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")){
                            LogUtils.e(TAG,"file path="+fileInfo.filePath);
                            excuteReadDocFile(fileInfo.mimeType,null,fileInfo.filePath);
                            PersistManager.getReadDocAdd1Times();
                        }else if(fileInfo.mimeType.equals("text/plain")){
                            // Plain text with fileSize under 1024 is read whole, decoded with the
                            // charset FileUtil detects, saved to history as type 2048 and opened
                            // in ReadTextActivity. Larger files open in ReadActivity as a local
                            // book.
                            if(fileInfo.fileSize <1024){
                                String fileCharset = FileUtil.getCharset(fileInfo.filePath);
                                String fileInttext = FileUtil.getFileOutputString(fileInfo.filePath,fileCharset);
                                DBReadTextManager.getInstance().saveTextToDBHistory(2048,fileInfo.fileName,fileInttext);
                                ReadTextActivity.startActivity(this);
                            }else{
                                CollBookBean collBook = new CollBookBean();
                                String extractPreferName = fileInfo.fileName;
                                // The id is computed from the file path, so picking the same path
                                // again gives the same id.
                                collBook.set_id(MD5Utils.strToMd5By16(fileInfo.filePath));
                                // replace removes every occurrence, so "notes.txt" becomes "notes"
                                // and "a.txt.txt" becomes "a".
                                collBook.setTitle(extractPreferName.replace(".txt",""));
                                collBook.setAuthor("");
                                collBook.setShortIntro("无");
                                collBook.setCover(fileInfo.filePath);
                                collBook.setLocal(true);
                                collBook.setLastChapter("开始阅读");
                                collBook.setUpdated(StringUtils.dateConvert(fileInfo.ModifiedDate, "yyyy-MM-dd'T'HH:mm:ss"));
                                collBook.setLastRead(StringUtils.dateConvert(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));

                                Intent intent = new Intent(this, ReadActivity.class);
                                intent.putExtra("extra_coll_book", collBook);
                                intent.putExtra("extra_is_collected", true);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }else if(fileInfo.mimeType.equals("application/pdf")){
                            excuteReadDocFile(fileInfo.mimeType,null,fileInfo.filePath);
                            PersistManager.getReadDocAdd1Times();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The order matters: a missing MIME type stops with a toast, then the trial gate runs, then
     * the file is dispatched by type. An empty path, or any type other than doc, docx or pdf (for
     * example text/plain entered in the field), ends with no message.
     */
    private void excuteReadDocFile(String mineType,Uri fileUri,String filePath){
        if(TextUtils.isEmpty(mineType)){
            ToastUtil.show("无法获取文件类型");
            return;
        }

        int docReadTimes = PersistManager.getReadDocTimes();
        // Non-VIP users pass while the stored count is 6 or less. At 7 they are sent to the VIP
        // screen and nothing is read.
        if(!AppAcountCache.isVip() && docReadTimes >6){
            OpenVipActivity.startActivity(this);
            ToastUtil.show("文档读取试用次数已经用完，请开通会员");
            return;
        }

        if(!TextUtils.isEmpty(filePath)){
            String fileNameByPath = FileUtil.getFileNameByPath(filePath);
            // Doc and docx are parsed to text by DocParserMangager from the URI and path, saved to
            // history as type 4096 under the file name, and opened in ReadTextActivity. An empty
            // parse result shows a failure toast.
            if(mineType.equals("application/msword")){
                String readWordDoc = DocParserMangager.getInstance().readWordDoc(fileUri,filePath);
                if(!TextUtils.isEmpty(readWordDoc)){
                    // Each carriage return becomes a carriage return plus a line feed, so "a\rb"
                    // becomes "a\r\nb".
                    String replaceAll = readWordDoc.replaceAll("\\r", "\r\n");
                    DBReadTextManager.getInstance().saveTextToDBHistory(4096,fileNameByPath,replaceAll);
                    ReadTextActivity.startActivity(this);
                }else{
                    ToastUtil.show("DOC解析失败");
                }
            }else if(mineType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")){
                String readWordDocx = DocParserMangager.getInstance().readWordDocx(fileUri,filePath);
                if(!TextUtils.isEmpty(readWordDocx)){
                    String replaceAll = readWordDocx.replaceAll("\\r", "\r\n");
                    DBReadTextManager.getInstance().saveTextToDBHistory(4096,fileNameByPath,replaceAll);
                    ReadTextActivity.startActivity(this);
                }else{
                    ToastUtil.show("DOC解析失败");
                }
            }else if(mineType.equals("application/pdf")){
                // A pdf is not parsed here; the URI and path go straight to ReadPdfActivity.
                ReadPdfActivity.startActivity(this,fileUri,filePath);
            }
        }
    }
}
