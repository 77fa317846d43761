/*
 * Shows and edits a list of entries kept in one JSON file per project inside the app's "peizhi"
 * folder. Each element of the file's "yxpz" array holds five strings: bxg, xg, fwq, bxgmz and
 * xgmz. onCreate loads the file into mDataList, which MyAdapter displays. The activity's dialogs
 * can append a default entry or replace the whole file with one downloaded from a server. Each row
 * has a bxg area and an xg area that open an action dialog to pick, save, edit or delete that
 * pair. Every change writes the file first and then updates mDataList, so file order and list
 * order are expected to match index for index; static fields carry shared state between the
 * activity, its view holders and the result of sspz.
 */
package com.britevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the "mz" extra to name the project file and optionally "hpjy", which is never read here
 * but only forwarded to sspz when a row opens it.
 */
public class cjpz extends Activity {
    /**
     * Kept as a field so CreateConfigListener can scroll to the entry it has just appended.
     */
    private RecyclerView mRecyclerView;
    /**
     * The same list instance is handed to MyAdapter and to every MyViewHolder, so it must be
     * changed in place (clear, add, remove) and never reassigned, or the adapter would keep
     * showing the old list.
     */
    private List<DataModel> mDataList = new ArrayList<>();
    /**
     * Static so the static nested view-holder classes can notify it after editing a row; onCreate
     * replaces it with an adapter bound to this activity's list.
     */
    private static MyAdapter mAdapter;
    /**
     * Set by showInputDialog; FetchConfigClickListener reads the typed key from it and every
     * import outcome dismisses it.
     */
    private Dialog importDialog;
    /**
     * Static and overwritten each time a row dialog opens, so it always refers to the save card of
     * the row dialog opened last; onActivityResult clicks it to save the picked values into that
     * row.
     */
    private static CardView mSaveCardView;
    /**
     * One request code is used by startSecondActivity and by both pick listeners, so the result
     * alone does not say whether the bxg or the xg side asked; mSaveCardView decides that.
     */
    private static final int REQUEST_CODE_SELECT_DATA = 1;
    /**
     * id and name hold the last result returned by sspz and are read by the save listeners.
     * projectName selects the file name and tradeKey is passed on to sspz.
     */
    private static String id, name, projectName, tradeKey;
    private AlertDialog loadingDialog;

    /**
     * Window features are set before setContentView, because requestWindowFeature throws once
     * content has been added. The project name is checked before any file is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The white background and navigation bar match the translucent status bar set below,
        // which lets the layout draw underneath the status bar.
        getWindow().setBackgroundDrawableResource(android.R.color.white);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// setNavigationBarColor only exists from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		getWindow().setNavigationBarColor(getResources().getColor(android.R.color.white));

		}
        setContentView(R.layout.cjpzlb);

        Intent intent = getIntent();
        // Builds the candidate path and resolves it canonically before use. "a" gives
        // peizhi/a.json and passes. "../x" resolves to files/x.json, fails the check and closes
        // the activity before any file is touched. A missing extra becomes "null.json" through
        // string concatenation and still passes.
        String requestedName = intent.getStringExtra("mz");
        File peizhiDir = new File(getFilesDir(), "peizhi");
        if (!isInsideDir(peizhiDir, new File(peizhiDir, requestedName + ".json"))) {
            finish();
            return;
        }
        projectName = requestedName;
        // Only forwarded to sspz by the row pick listeners; a missing extra forwards null.
        tradeKey = intent.getStringExtra("hpjy");

        // Makes sure the folder and the file exist so the read below has something to open. mkdir
        // only has to create the last level because getFilesDir already exists, and createNewFile
        // leaves an existing file untouched.
        String configFileName = projectName + ".json"; // 最终生成的配置文件名
        String configDirPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "peizhi"; // 配置文件夹路径
        File configDir = new File(configDirPath);
        if (!configDir.exists()) {
            configDir.mkdir();
        }
        String configFilePath = configDirPath + File.separator + configFileName;
        File configFile = new File(configFilePath);
        try {
            configFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //配置列表单个布局RecyclerView
        mRecyclerView = findViewById(R.id.linear_layout);
        // The adapter is bound to the list before loading, so the single notifyDataSetChanged
        // after the loop shows every parsed entry.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        // Same path as configFilePath. The whole file is read in one call, using available() as
        // its size.
        String filePath = getFilesDir() + "/peizhi/" + projectName + ".json";
        try {
            // 打开配置文件
            FileInputStream inputStream = new FileInputStream(filePath);
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();

            // 解析JSON数据并更新列表
            String jsonStr = new String(buffer, "UTF-8");
            // A file that was just created is empty, so parsing "" throws JSONException. That path
            // makes the "my" placeholder visible instead of the list; a file without a "yxpz"
            // array takes the same path.
            JSONObject json = new JSONObject(jsonStr);
            JSONArray yxpzArray = json.getJSONArray("yxpz");
            // Every entry must contain all five keys, because getString throws for a missing one.
            // An exception part-way through keeps the entries added so far but skips
            // notifyDataSetChanged.
            for (int i = 0; i < yxpzArray.length(); i++) {
                JSONObject item = yxpzArray.getJSONObject(i);
                String bxg = item.getString("bxg");
                String xg = item.getString("xg");
                String fwq = item.getString("fwq");
                String bxgmz = item.getString("bxgmz");
                String xgmz = item.getString("xgmz");
                // The placeholder is hidden as soon as one entry is parsed. With an empty array
                // the loop never runs and the placeholder keeps the visibility the layout gives
                // it.
                LinearLayout my = findViewById(R.id.my);
                my.setVisibility(View.GONE);
                mDataList.add(new DataModel(bxg, xg, fwq, bxgmz, xgmz));
            }
            mAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            LinearLayout my = findViewById(R.id.my);
            my.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
        TextView titleTextView = findViewById(R.id.mrmz);
        titleTextView.setText(projectName);
    }

    /**
     * Returns true only when file's canonical path starts with dir's canonical path plus a
     * separator. The added separator stops a sibling such as "peizhi2/x.json" from counting as
     * inside "peizhi". Canonical paths collapse "..", so escapes are caught, and a path that
     * cannot be resolved counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_DATA && resultCode == RESULT_OK) {
            id = data.getStringExtra("id");
            name = data.getStringExtra("name");

            mSaveCardView.performClick(); // 执行保存卡片的点击事件
        }
    }
    //打开选物品界面
    public void startSecondActivity() {
        // Unlike the row pick listeners it sends no "lm" or "hpjy" extras, but its result goes
        // through the same onActivityResult path.
        Intent intent = new Intent(this, sspz.class); 
        startActivityForResult(intent, REQUEST_CODE_SELECT_DATA);
    }
    //导入配置或新增配置界面
    private void showCustomDialog() {
        // The positive button appends a default entry and the negative button opens the import
        // dialog, so dismissing the prompt changes nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定新增加一个配置吗？");
        builder.setPositiveButton("确定", new CreateConfigListener());
        builder.setNegativeButton("导入配置", new ImportConfigListener());
        AlertDialog dialog = builder.create();
        dialog.show();

    }
    //导入配置具体内容
    private void showInputDialog() {
        // A new dialog is built on each call and stored in importDialog, replacing the previous
        // reference that the import code uses.
        importDialog = new Dialog(this);
        importDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        importDialog.setContentView(R.layout.drpz);
        importDialog.setCancelable(true);
        importDialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = importDialog.getWindow().getAttributes();
        // Matching the parent's width makes the dialog span the screen, while its height follows
        // its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        importDialog.getWindow().setAttributes(lp);
        importDialog.show();
        // The listener is attached only after show(); the view is found through the dialog's own
        // content, set by setContentView above.
        LinearLayout qddr = importDialog.findViewById(R.id.qddr);
        qddr.setOnClickListener(new FetchConfigClickListener());
    }

    /**
     * Takes a View so it can serve as a click handler; it only opens the create-or-import prompt.
     */
    public void pzda(View view) {
        showCustomDialog();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the fade replaces the
        // default closing animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void showDialogbj() {
    }

    /**
     * Never copies data: rows are read straight from the shared list, and every change is made to
     * that list and followed by a notify call.
     */
    private static class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private List<DataModel> mDataList;

        public MyAdapter(List<DataModel> dataList) {
            mDataList = dataList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself, while
            // passing the parent still gives the row correct layout parameters.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lmpz, parent, false);
            // The holder receives the shared list so its delete listeners can read the stored
            // values of the row being removed.
            return new MyViewHolder(view, mDataList);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Each of the five text views shows one field of the entry at this position.
            DataModel data = mDataList.get(position);
            holder.bxgTextView.setText(data.bxgValue);
            holder.xgTextView.setText(data.xgValue);
            holder.fwqTextView.setText(data.fwqValue);
            holder.bxgmzTextView.setText(data.bxgmzValue);
            holder.xgmzTextView.setText(data.xgmzValue);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Overwrites the name and id of one entry in place and redraws only that row. The position
         * must be a valid list index; the callers run it only after the file has been written, so
         * the UI never shows a value that failed to save.
         */
        public void updateBxgItem(int position, String newbxgmz, String newbxg) {
            mDataList.get(position).bxgmzValue = newbxgmz;
            mDataList.get(position).bxgValue = newbxg;
            notifyItemChanged(position);
        }
        /**
         * Same as updateBxgItem but for the xg pair; fwq and the other pair are never changed by
         * these update methods.
         */
        public void updateXgItem(int position, String newxgmz, String newxg) {
            mDataList.get(position).xgmzValue = newxgmz;
            mDataList.get(position).xgValue = newxg;
            notifyItemChanged(position);
        }
    }

    /**
     * Fields are public and mutable so the adapter's update methods can change an entry in place
     * instead of replacing it.
     */
    private static class DataModel {
        public String bxgValue, xgValue, fwqValue, bxgmzValue, xgmzValue;

        public DataModel(String bxgValue, String xgValue, String fwqValue, String bxgmzValue, String xgmzValue) {
            this.bxgValue = bxgValue;
            this.xgValue = xgValue;
            this.fwqValue = fwqValue;
            this.bxgmzValue = bxgmzValue;
            this.xgmzValue = xgmzValue;
        }
    }

    /**
     * One holder per row view. Its listeners reach the activity through the static fields and find
     * their row through getAdapterPosition at click time, so they still act on the right entry
     * after rows above have been removed.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView bxgTextView, xgTextView, fwqTextView, bxgmzTextView, xgmzTextView;
        public LinearLayout bxgd, xgd;
        /**
         * The same list object that the adapter shows, used by the delete listeners.
         */
        private List<DataModel> mDataList;
        public Context context;
        /**
         * The action dialog opened from this row, replaced on every tap of either area and
         * dismissed by each action that finishes.
         */
        public Dialog dialog2;

        public MyViewHolder(@NonNull View itemView, List<DataModel> dataList) {
            super(itemView);
            mDataList = dataList;
            // The row is inflated from its parent's context, which the pick listeners cast to
            // Activity so that the result comes back to cjpz.
            context = itemView.getContext();
            bxgTextView = itemView.findViewById(R.id.bxg_text_view);
            xgTextView = itemView.findViewById(R.id.xg_text_view);
            fwqTextView = itemView.findViewById(R.id.fwq_text_view);
            bxgmzTextView = itemView.findViewById(R.id.bxgmz_text_view);
            xgmzTextView = itemView.findViewById(R.id.xgmz_text_view);
            bxgd = itemView.findViewById(R.id.bxgd);
            xgd = itemView.findViewById(R.id.xgd);

            // Each area gets its own listener family, which edits either the bxg pair or the xg
            // pair of the row.
            bxgd.setOnClickListener(new BxgItemClickListener(itemView));
            xgd.setOnClickListener(new XgItemClickListener(itemView));
        }

        private class BxgItemClickListener implements View.OnClickListener {
            private final View itemView;

            BxgItemClickListener(View itemView) {
                this.itemView = itemView;
            }

            @Override
            public void onClick(View view) {
                dialog2 = new Dialog(itemView.getContext(), R.style.CommentDialogStyle);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.xgd);
                dialog2.setCancelable(true);
                dialog2.getWindow().setGravity(Gravity.CENTER);

                WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog2.getWindow().setAttributes(lp);
                dialog2.show();
                // Storing the card in the static field lets onActivityResult trigger this row's
                // bxg save after sspz returns.
                mSaveCardView = dialog2.findViewById(R.id.cnm);
                mSaveCardView.setOnClickListener(new SaveBxgConfirmListener(itemView));
                CardView cx = dialog2.findViewById(R.id.cx);
                cx.setOnClickListener(new OpenSspzBxgListener(itemView));
                CardView sc = dialog2.findViewById(R.id.sc);
                sc.setOnClickListener(new DeleteBxgListener(itemView));
                CardView bj = dialog2.findViewById(R.id.bjpz);
                bj.setOnClickListener(new EditBxgListener(itemView));
            }

            private class SaveBxgConfirmListener implements View.OnClickListener {
                private final View itemView;

                SaveBxgConfirmListener(View itemView) {
                    this.itemView = itemView;
                }

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                    builder.setMessage("确定保存" + name + "和他的ID" + id + "吗");
                    builder.setPositiveButton("确定", new SaveBxgPositiveListener(itemView));
                    builder.setNegativeButton("取消", new CancelBxgDialogListener());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

                private class SaveBxgPositiveListener implements DialogInterface.OnClickListener {
                    private final View itemView;

                    SaveBxgPositiveListener(View itemView) {
                        this.itemView = itemView;
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String filePath = itemView.getContext().getFilesDir() + "/peizhi/" + projectName + ".json";
                        try {
                            FileInputStream inputStream = new FileInputStream(filePath);
                            int length = inputStream.available();
                            byte[] buffer = new byte[length];
                            inputStream.read(buffer);
                            inputStream.close();

                            String jsonStr = new String(buffer, "UTF-8");
                            JSONObject json = new JSONObject(jsonStr);
                            JSONArray yxpzArray = json.getJSONArray("yxpz");
                            JSONObject targetObj = yxpzArray.getJSONObject(getAdapterPosition());
                            targetObj.put("bxgmz", name);
                            targetObj.put("bxg", id);
                            // FileWriter truncates the file before writing, so the whole
                            // serialized object replaces the previous content.
                            FileWriter fileWriter = new FileWriter(filePath);
                            fileWriter.write(json.toString());
                            fileWriter.close();

                            FileInputStream inputStream1 = new FileInputStream(filePath);
                            int length1 = inputStream1.available();
                            byte[] buffer1 = new byte[length1];
                            inputStream1.read(buffer1);
                            inputStream1.close();
                            String jsonStr1 = new String(buffer1, "UTF-8");
                            JSONObject json1 = new JSONObject(jsonStr1);
                            JSONArray yxpzArray1 = json1.getJSONArray("yxpz");
                            // The list is updated only after the write has succeeded; an exception
                            // skips this step and leaves the dialog open.
                            mAdapter.updateBxgItem(getAdapterPosition(), name, id);
                            dialog2.dismiss();


                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                private class CancelBxgDialogListener implements DialogInterface.OnClickListener {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 什么也不做
                    }
                }
            }

            private class OpenSspzBxgListener implements View.OnClickListener {
                private final View itemView;
                /**
                 * Sent to sspz under the "lm" key; both the bxg and the xg pick listeners send the
                 * same value.
                 */
                String pick = "2";

                OpenSspzBxgListener(View itemView) {
                    this.itemView = itemView;
                }

                @Override
                public void onClick(View view) {
                    Context context = itemView.getContext();
                    // startActivityForResult is called on the row's activity, so the answer
                    // arrives in cjpz.onActivityResult under REQUEST_CODE_SELECT_DATA. The action
                    // dialog is closed right away, and its save card is later clicked from there.
                    Intent intent = new Intent(context, sspz.class);
                    // 将数据传递给目标Activity
                    intent.putExtra("lm", pick);
                    intent.putExtra("hpjy", tradeKey);
                    ((Activity) MyViewHolder.this.context).startActivityForResult(intent, REQUEST_CODE_SELECT_DATA);
                    // 关闭当前Dialog
                    dialog2.dismiss();
                }
            }

            private class DeleteBxgListener implements View.OnClickListener {
                private final View itemView;

                DeleteBxgListener(View itemView) {
                    this.itemView = itemView;
                }

                @Override
                public void onClick(View view) {
                    // NO_POSITION is returned while a row is being removed or is not laid out; the
                    // click then does nothing.
                    final int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // Copies all five values of the tapped entry so the file element can be
                        // found by content rather than by index.
                        String bxgValue = mDataList.get(position).bxgValue;
                        String xgValue = mDataList.get(position).xgValue;
                        String fwqValue = mDataList.get(position).fwqValue;
                        String bxgmzValue = mDataList.get(position).bxgmzValue;
                        String xgmzValue = mDataList.get(position).xgmzValue;
                        try {
                            String filePath = context.getFilesDir() + "/peizhi/" + projectName + ".json";
                            // 打开配置文件
                            FileInputStream inputStream = new FileInputStream(filePath);
                            int length = inputStream.available();
                            byte[] buffer = new byte[length];
                            inputStream.read(buffer);
                            inputStream.close();

                            // 解析JSON数据
                            String jsonStr = new String(buffer, "UTF-8");
                            JSONObject json = new JSONObject(jsonStr);
                            JSONArray yxpzArray = json.getJSONArray("yxpz");
                            // Removes the first file element whose five fields all equal the
                            // copied values, rewrites the file and stops. With two identical
                            // default entries, the first one in the file is removed even if the
                            // second row was tapped; because both hold the same values, the file
                            // and the list still end up with the same content.
                            for (int i = 0; i < yxpzArray.length(); i++) {
                                JSONObject item = yxpzArray.getJSONObject(i);
                                String currentBxgValue = item.getString("bxg");
                                String currentXgValue = item.getString("xg");
                                String currentFwqValue = item.getString("fwq");
                                String currentBxgmzValue = item.getString("bxgmz");
                                String currentXgmzValue = item.getString("xgmz");
                                if (currentBxgValue.equals(bxgValue) && currentXgValue.equals(xgValue) && currentFwqValue.equals(fwqValue) && currentBxgmzValue.equals(bxgmzValue) && currentXgmzValue.equals(xgmzValue)) {
                                    // 删除指定数据
                                    yxpzArray.remove(i);
                                    json.put("yxpz", yxpzArray);
                                    FileWriter fileWriter = new FileWriter(filePath);
                                    fileWriter.write(json.toString());
                                    fileWriter.close();
                                    break;
                                }
                            }

                            // 更新RecyclerView列表
                            mDataList.remove(position);
                            // The list row is removed after the loop whether or not a matching
                            // file element was found.
                            mAdapter.notifyItemRemoved(position);

                            // 提示用户删除成功
                            Toast.makeText(itemView.getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                            dialog2.dismiss();

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            private class EditBxgListener implements View.OnClickListener {

                private final View itemView;

                EditBxgListener(View itemView) {
                    this.itemView = itemView;
                }

                @Override
                public void onClick(View view) {

                    Dialog dialog = new Dialog(itemView.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.xgtc);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);

                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(lp);
                    dialog.show();
                    EditText xmmz = dialog.findViewById(R.id.xmmz);
                    xmmz.setText(bxgmzTextView.getText().toString());
                    EditText ysdm = dialog.findViewById(R.id.ysdm);
                    ysdm.setText(bxgTextView.getText().toString());
                    CardView qddCardView = dialog.findViewById(R.id.qdd);
                    qddCardView.setOnClickListener(new SaveEditBxgListener(dialog, itemView));
                }

                private class SaveEditBxgListener implements View.OnClickListener {
                    private final Dialog dialog;
                    private final View itemView;

                    SaveEditBxgListener(Dialog dialog, View itemView) {
                        this.dialog = dialog;
                        this.itemView = itemView;
                    }

                    @Override
                    public void onClick(View v) {
                        EditText xmmzEditText = dialog.findViewById(R.id.xmmz);
                        String xmmz = xmmzEditText.getText().toString();

                        EditText ysdmEditText = dialog.findViewById(R.id.ysdm);
                        String ysdm = ysdmEditText.getText().toString();
                        // Strips every run of characters in the range U+4E00 to U+9FA5 from the
                        // id. For example, "12ab中文34" becomes "12ab34", and input made only of
                        // such characters becomes empty and triggers the empty-id toast.
                        ysdm = ysdm.replaceAll("[\\u4e00-\\u9fa5]+", "");
                        String filePath = itemView.getContext().getFilesDir() + "/peizhi/" + projectName + ".json";
                        try {
                            if (xmmz.isEmpty()) {
                                Toast.makeText(itemView.getContext(), "项目名字不能为空", Toast.LENGTH_SHORT).show();
                            } else if (ysdm.isEmpty()) {
                                Toast.makeText(itemView.getContext(), "项目ID不能为空", Toast.LENGTH_SHORT).show();
                            } else {
                                // 执行修改数据并写回配置文件的操作
                                FileInputStream inputStream = new FileInputStream(filePath);
                                int length = inputStream.available();
                                byte[] buffer = new byte[length];
                                inputStream.read(buffer);
                                inputStream.close();

                                String jsonStr = new String(buffer, "UTF-8");
                                JSONObject json = new JSONObject(jsonStr);
                                JSONArray yxpzArray = json.getJSONArray("yxpz");
                                // The edited pair is written at the row's adapter position, with
                                // the same file-order assumption as the save listener.
                                JSONObject targetObj = yxpzArray.getJSONObject(getAdapterPosition());
                                targetObj.put("bxgmz", xmmz);
                                targetObj.put("bxg", ysdm);
                                FileWriter fileWriter = new FileWriter(filePath);
                                fileWriter.write(json.toString());
                                fileWriter.close();

                                FileInputStream inputStream1 = new FileInputStream(filePath);
                                int length1 = inputStream1.available();
                                byte[] buffer1 = new byte[length1];
                                inputStream1.read(buffer1);
                                inputStream1.close();
                                String jsonStr1 = new String(buffer1, "UTF-8");
                                JSONObject json1 = new JSONObject(jsonStr1);
                                JSONArray yxpzArray1 = json1.getJSONArray("yxpz");
                                // The row updates only after the file write; both the edit dialog
                                // and the row's action dialog then close.
                                mAdapter.updateBxgItem(getAdapterPosition(), xmmz, ysdm);
                                Toast.makeText(itemView.getContext(), "修改成功！", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                dialog2.dismiss();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        private class XgItemClickListener implements View.OnClickListener {
            private final View itemView;

            XgItemClickListener(View itemView) {
                this.itemView = itemView;
            }

            @Override
            public void onClick(View view) {
                // Mirrors the bxg action dialog; here the four cards act on the row's xg and xgmz
                // fields.
                dialog2 = new Dialog(itemView.getContext(), R.style.CommentDialogStyle);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.xgd);
                dialog2.setCancelable(true);
                dialog2.getWindow().setGravity(Gravity.CENTER);

                WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog2.getWindow().setAttributes(lp);
                dialog2.show();
                // The last row dialog opened, of either kind, owns mSaveCardView, so a pick that
                // started from an xg dialog is saved into the xg pair.
                mSaveCardView = dialog2.findViewById(R.id.cnm);
                mSaveCardView.setOnClickListener(new SaveXgConfirmListener(itemView));
                CardView cx = dialog2.findViewById(R.id.cx);
                cx.setOnClickListener(new OpenSspzXgListener(itemView));
                CardView sc = dialog2.findViewById(R.id.sc);
                sc.setOnClickListener(new DeleteXgListener(itemView));
                CardView bj = dialog2.findViewById(R.id.bjpz);
                bj.setOnClickListener(new EditXgListener(itemView));


            }

            private class SaveXgConfirmListener implements View.OnClickListener {
                private final View itemView;

                SaveXgConfirmListener(View itemView) {
                    this.itemView = itemView;
                }

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                    // Same prompt text as the bxg side, built from the static id and name.
                    builder.setMessage("确定保存" + name + "和他的ID" + id + "吗");
                    builder.setPositiveButton("确定", new SaveXgPositiveListener(itemView));
                    builder.setNegativeButton("取消", new CancelXgDialogListener());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

                private class SaveXgPositiveListener implements DialogInterface.OnClickListener {
                    private final View itemView;

                    SaveXgPositiveListener(View itemView) {
                        this.itemView = itemView;
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String filePath = itemView.getContext().getFilesDir() + "/peizhi/" + projectName + ".json";
                        try {
                            FileInputStream inputStream = new FileInputStream(filePath);
                            int length = inputStream.available();
                            byte[] buffer = new byte[length];
                            inputStream.read(buffer);
                            inputStream.close();

                            String jsonStr = new String(buffer, "UTF-8");
                            JSONObject json = new JSONObject(jsonStr);
                            JSONArray yxpzArray = json.getJSONArray("yxpz");
                            JSONObject targetObj = yxpzArray.getJSONObject(getAdapterPosition());
                            targetObj.put("xgmz", name);
                            targetObj.put("xg", id);
                            FileWriter fileWriter = new FileWriter(filePath);
                            fileWriter.write(json.toString());
                            fileWriter.close();

                            FileInputStream inputStream1 = new FileInputStream(filePath);
                            int length1 = inputStream1.available();
                            byte[] buffer1 = new byte[length1];
                            inputStream1.read(buffer1);
                            inputStream1.close();
                            String jsonStr1 = new String(buffer1, "UTF-8");
                            JSONObject json1 = new JSONObject(jsonStr1);
                            JSONArray yxpzArray1 = json1.getJSONArray("yxpz");
                            // Runs only after a successful write, so a failed save leaves the row
                            // and the dialog unchanged.
                            mAdapter.updateXgItem(getAdapterPosition(), name, id);
                            dialog2.dismiss();


                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                private class CancelXgDialogListener implements DialogInterface.OnClickListener {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 什么也不做
                    }
                }
            }

            private class OpenSspzXgListener implements View.OnClickListener {
                private final View itemView;
                /**
                 * Same "lm" value as the bxg pick listener, so sspz receives identical extras from
                 * both sides.
                 */
                String pick = "2";

                OpenSspzXgListener(View itemView) {
                    this.itemView = itemView;
                }

                @Override
                public void onClick(View view) {
                    // Launches sspz through the row's activity so the result returns to cjpz; the
                    // action dialog closes immediately.
                    Context context = itemView.getContext();
                    Intent intent = new Intent(context, sspz.class);
                    // 将数据传递给目标Activity
                    intent.putExtra("lm", pick);
                    intent.putExtra("hpjy", tradeKey);
                    ((Activity) MyViewHolder.this.context).startActivityForResult(intent, REQUEST_CODE_SELECT_DATA);
                    // 关闭当前Dialog
                    dialog2.dismiss();
                }
            }

            private class DeleteXgListener implements View.OnClickListener {
                private final View itemView;

                DeleteXgListener(View itemView) {
                    this.itemView = itemView;
                }

                @Override
                public void onClick(View view) {

                    // Identical to the bxg delete: the entry is matched by all five values, so
                    // whichever area was tapped, the whole entry is removed.
                    final int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        String bxgValue = mDataList.get(position).bxgValue;
                        String xgValue = mDataList.get(position).xgValue;
                        String fwqValue = mDataList.get(position).fwqValue;
                        String bxgmzValue = mDataList.get(position).bxgmzValue;
                        String xgmzValue = mDataList.get(position).xgmzValue;

                        try {
                            String filePath = context.getFilesDir() + "/peizhi/" + projectName + ".json";
                            // 打开配置文件
                            FileInputStream inputStream = new FileInputStream(filePath);
                            int length = inputStream.available();
                            byte[] buffer = new byte[length];
                            inputStream.read(buffer);
                            inputStream.close();

                            // 解析JSON数据
                            String jsonStr = new String(buffer, "UTF-8");
                            JSONObject json = new JSONObject(jsonStr);
                            JSONArray yxpzArray = json.getJSONArray("yxpz");
                            // Only the first exact match is removed and written back; later
                            // duplicates stay in the file.
                            for (int i = 0; i < yxpzArray.length(); i++) {
                                JSONObject item = yxpzArray.getJSONObject(i);
                                String currentBxgValue = item.getString("bxg");
                                String currentXgValue = item.getString("xg");
                                String currentFwqValue = item.getString("fwq");
                                String currentBxgmzValue = item.getString("bxgmz");
                                String currentXgmzValue = item.getString("xgmz");
                                if (currentBxgValue.equals(bxgValue) && currentXgValue.equals(xgValue) && currentFwqValue.equals(fwqValue) && currentBxgmzValue.equals(bxgmzValue) && currentXgmzValue.equals(xgmzValue)) {
                                    // 删除指定数据
                                    yxpzArray.remove(i);
                                    json.put("yxpz", yxpzArray);
                                    FileWriter fileWriter = new FileWriter(filePath);
                                    fileWriter.write(json.toString());
                                    fileWriter.close();
                                    break;
                                }
                            }

                            // 更新RecyclerView列表
                            mDataList.remove(position);
                            // The row leaves the list even when no file element matched.
                            mAdapter.notifyItemRemoved(position);

                            // 提示用户删除成功
                            Toast.makeText(itemView.getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                            dialog2.dismiss();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            private class EditXgListener implements View.OnClickListener {
                private final View itemView;

                EditXgListener(View itemView) {
                    this.itemView = itemView;
                }

                @Override
                public void onClick(View view) {
                    // Fills the edit dialog from the xg and xgmz text views of this row.
                    Dialog dialog = new Dialog(itemView.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.xgtc);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);

                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(lp);
                    dialog.show();
                    EditText xmmz = dialog.findViewById(R.id.xmmz);
                    xmmz.setText(xgmzTextView.getText().toString());
                    EditText ysdm = dialog.findViewById(R.id.ysdm);
                    ysdm.setText(xgTextView.getText().toString());
                    CardView qddCardView = dialog.findViewById(R.id.qdd);
                    qddCardView.setOnClickListener(new SaveEditXgListener(dialog, itemView));
                }


                private class SaveEditXgListener implements View.OnClickListener {
                    private final Dialog dialog;
                    private final View itemView;

                    SaveEditXgListener(Dialog dialog, View itemView) {
                        this.dialog = dialog;
                        this.itemView = itemView;
                    }

                    @Override
                    public void onClick(View v) {
                        // Validates the same way as the bxg edit before any file access.
                        EditText xmmzEditText = dialog.findViewById(R.id.xmmz);
                        String xmmz = xmmzEditText.getText().toString();

                        EditText ysdmEditText = dialog.findViewById(R.id.ysdm);
                        String ysdm = ysdmEditText.getText().toString();
                        // Same removal of U+4E00 to U+9FA5 runs as on the bxg side; "ab中34" gives
                        // "ab34".
                        ysdm = ysdm.replaceAll("[\\u4e00-\\u9fa5]+", "");
                        String filePath = itemView.getContext().getFilesDir() + "/peizhi/" + projectName + ".json";

                        try {
                            if (xmmz.isEmpty()) {
                                Toast.makeText(itemView.getContext(), "项目名字不能为空", Toast.LENGTH_SHORT).show();
                            } else if (ysdm.isEmpty()) {
                                Toast.makeText(itemView.getContext(), "项目ID不能为空", Toast.LENGTH_SHORT).show();
                            } else {
                                // 执行修改数据并写回配置文件的操作
                                FileInputStream inputStream = new FileInputStream(filePath);
                                int length = inputStream.available();
                                byte[] buffer = new byte[length];
                                inputStream.read(buffer);
                                inputStream.close();

                                String jsonStr = new String(buffer, "UTF-8");
                                JSONObject json = new JSONObject(jsonStr);
                                JSONArray yxpzArray = json.getJSONArray("yxpz");
                                // Writes the name to xgmz and the id to xg at the row's adapter
                                // position, leaving the bxg pair and fwq untouched.
                                JSONObject targetObj = yxpzArray.getJSONObject(getAdapterPosition());
                                targetObj.put("xgmz", xmmz);
                                targetObj.put("xg", ysdm);
                                FileWriter fileWriter = new FileWriter(filePath);
                                fileWriter.write(json.toString());
                                fileWriter.close();

                                FileInputStream inputStream1 = new FileInputStream(filePath);
                                int length1 = inputStream1.available();
                                byte[] buffer1 = new byte[length1];
                                inputStream1.read(buffer1);
                                inputStream1.close();
                                String jsonStr1 = new String(buffer1, "UTF-8");
                                JSONObject json1 = new JSONObject(jsonStr1);
                                JSONArray yxpzArray1 = json1.getJSONArray("yxpz");
                                // Updates the row only after the write, then closes both the edit
                                // dialog and the row dialog.
                                mAdapter.updateXgItem(getAdapterPosition(), xmmz, ysdm);
                                Toast.makeText(itemView.getContext(), "修改成功！", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                dialog2.dismiss();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the screen without the fade animation that onBackPressed applies.
     */
    public void tc(View view) {
        finish();
    }
	//配置列表新增配置布局
    private class CreateConfigListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                String fileName = projectName + ".json"; // 最终生成的配置文件名
                File configDir = new File(getFilesDir(), "peizhi"); // 配置文件夹路径
                File configFile = new File(configDir, fileName); // 最终配置文件
                JSONObject configJson;
                if (configFile.exists()) {
                    // 如果配置文件已经存在，则读取其中的数据
                    FileInputStream fis = new FileInputStream(configFile);
                    // Lines are joined without separators, which keeps the JSON valid because line
                    // breaks are only whitespace between tokens.
                    InputStreamReader isr = new InputStreamReader(fis);
                    BufferedReader br = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    isr.close();
                    fis.close();
                    // The empty file created by onCreate gives an empty buffer, which starts a new
                    // object instead of throwing. A non-empty file that is not valid JSON throws,
                    // goes to the failure toast and leaves the file untouched.
                    if (sb.length() > 0) {
                        configJson = new JSONObject(sb.toString());
                    } else {
                        configJson = new JSONObject();
                    }
                } else {
                    configJson = new JSONObject();
                }
                // An existing "yxpz" array gets the new entry at its end. Otherwise a one-element
                // array is created, which turns the empty file from onCreate into a valid one.
                if (configJson.has("yxpz")) {
                    JSONArray yxpzJson = configJson.getJSONArray("yxpz");

                    // 在"yxpz"字段下添加新的配置
                    JSONObject newConfig = new JSONObject();
                    newConfig.put("bxg", "0");
                    newConfig.put("xg", "0");
                    newConfig.put("fwq", "0");
                    newConfig.put("bxgmz", "被修改物品名");
                    newConfig.put("xgmz", "被修改物品ID");

                    yxpzJson.put(newConfig);
                } else {
                    JSONArray yxpzJson = new JSONArray();

                    // 在"yxpz"字段下添加新的配置
                    JSONObject newConfig = new JSONObject();
                    newConfig.put("bxg", "0");
                    newConfig.put("xg", "0");
                    newConfig.put("fwq", "0");
                    newConfig.put("bxgmz", "被修改物品名");
                    newConfig.put("xgmz", "被修改物品ID");

                    yxpzJson.put(newConfig);

                    configJson.put("yxpz", yxpzJson);
                }
                // 将更新后的JSON写入到最终配置文件中
                FileWriter fileWriter = new FileWriter(configFile);
                fileWriter.write(configJson.toString());
                fileWriter.flush();
                fileWriter.close();
                // Clearing first and reloading every entry avoids adding the existing rows a
                // second time.
                mDataList.clear();
                String filePath = getFilesDir() + "/peizhi/" + projectName + ".json";
                try {
                    FileInputStream inputStream = new FileInputStream(filePath);
                    int length = inputStream.available();
                    byte[] buffer = new byte[length];
                    inputStream.read(buffer);
                    inputStream.close();
                    String jsonStr = new String(buffer, "UTF-8");
                    JSONObject json = new JSONObject(jsonStr);
                    JSONArray yxpzArray = json.getJSONArray("yxpz");
                    for (int i = 0; i < yxpzArray.length(); i++) {
                        JSONObject item = yxpzArray.getJSONObject(i);
                        String bxg = item.getString("bxg");
                        String xg = item.getString("xg");
                        String fwq = item.getString("fwq");
                        String bxgmz = item.getString("bxgmz");
                        String xgmz = item.getString("xgmz");
                        LinearLayout my = findViewById(R.id.my);
                        my.setVisibility(View.GONE);
                        mDataList.add(new DataModel(bxg, xg, fwq, bxgmz, xgmz));
                    }
                    mAdapter.notifyDataSetChanged();
                    // After an append the list holds at least one entry, so the last index is
                    // never negative; scrolling brings the new entry into view.
                    mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 显示写入成功提示
                Toast.makeText(cjpz.this, "配置写入成功！", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                // 显示写入失败提示
                Toast.makeText(cjpz.this, "配置写入失败！" + e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
                // 显示写入失败提示
                Toast.makeText(cjpz.this, "配置写入失败！" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
	//导入配置
    private class ImportConfigListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            showInputDialog();
        }
    }
	//导入配置服务器请求
    private class FetchConfigClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Uri.encode escapes the key so it cannot break the query string; for example, "a b&c"
            // is sent as "a%20b%26c".
            final EditText ysdmEditText = importDialog.findViewById(R.id.ysdm);
            String lmwd = ysdmEditText.getText().toString();
            // A new ConfigImporter, with its own OkHttpClient, is created on every tap.
            new ConfigImporter(cjpz.this).executeHttpRequest("http://server.example/hq.php?lmwd=" + Uri.encode(lmwd));
        }
    }
	//请求服务器并保存导入的配置
    public class ConfigImporter {

        private OkHttpClient mClient;
        private Activity mActivity;

        public ConfigImporter(Activity activity) {
            mActivity = activity;
            // Connects and reads time out after 15 seconds; the pool keeps at most 5 idle
            // connections for 5 minutes.
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS) // 连接超时时间
                    .readTimeout(15, TimeUnit.SECONDS) // 读取超时时间
                    .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES)) // 长连接池
                    .build();
        }

        public void executeHttpRequest(String url) {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // enqueue returns at once and runs the callback on an OkHttp background thread, which
            // is why all UI changes are posted through runOnUiThread.
            mClient.newCall(request).enqueue(new ResponseCallback());
        }

        /**
         * Moves error reporting onto the main thread, where toasts and dialogs may be touched.
         */
        private void handleException(Exception e) {
            mActivity.runOnUiThread(new ExceptionToastRunnable(e));
        }

        /**
         * Runs on the HTTP callback thread. Every entry is parsed before anything is written, so a
         * response with bad JSON or a missing field throws JSONException and leaves the existing
         * file as it was.
         */
        private void saveDataToFile(String data) {
            String fileName = projectName + ".json";
            File dir = new File(getFilesDir(), "peizhi");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                File file = new File(dir, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                List<DataModel> imported = new ArrayList<>();
                JSONObject json = new JSONObject(data);
                JSONArray yxpzArray = json.getJSONArray("yxpz");
                for (int i = 0; i < yxpzArray.length(); i++) {
                    JSONObject item = yxpzArray.getJSONObject(i);
                    String bxg = item.getString("bxg");
                    String xg = item.getString("xg");
                    String fwq = item.getString("fwq");
                    String bxgmz = item.getString("bxgmz");
                    String xgmz = item.getString("xgmz");
                    imported.add(new DataModel(bxg, xg, fwq, bxgmz, xgmz));
                }
                // 解析成功后先写入临时文件，再替换原配置
                File part = new File(dir, fileName + ".part");
                FileOutputStream fos = new FileOutputStream(part);
                // getBytes uses the platform default charset, which on Android is UTF-8, matching
                // how the file is read back.
                fos.write(data.getBytes());
                fos.close();
                if (!part.renameTo(file)) {
                    throw new IOException("配置替换失败");
                }
                // The list parsed here, not the file, feeds the screen; the swap happens on the
                // main thread.
                mActivity.runOnUiThread(new ConfigImportSuccessRunnable(imported));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                // A parse failure keeps the current list and shows the placeholder only if the
                // list is empty.
                mActivity.runOnUiThread(new ConfigImportFailedRunnable());
                e.printStackTrace();
            }
            // Reached on every path through the method, so the import dialog closes whether or not
            // the import worked.
            importDialog.dismiss();
        }

        private class ExceptionToastRunnable implements Runnable {

            private final Exception e;

            ExceptionToastRunnable(Exception e) {
                this.e = e;
            }

            @Override
            public void run() {
                // A timeout or refused connection gets one message; any other failure, including
                // the HTTP status errors made in onResponse, gets the other. Both close the import
                // dialog.
                if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                    Toast.makeText(mActivity, "服务器链接失败无法获取数据", Toast.LENGTH_SHORT).show();
                    importDialog.dismiss();
                } else {
                    Toast.makeText(mActivity, "服务器链接请求失败无法获取数据", Toast.LENGTH_SHORT).show();
                    importDialog.dismiss();
                }
            }
        }

        private class ResponseCallback implements Callback {

            @Override
            public void onFailure(Call call, IOException e) {
                handleException(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    if (data.trim().isEmpty()) {
                        mActivity.runOnUiThread(new ShowEmptyResponseRunnable());
                    } else if (data.trim().equals("没有找到对应的数据")) {
                        mActivity.runOnUiThread(new ShowNoMatchRunnable());
                    } else {
                        // Handle successful response data here
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        saveDataToFile(data);
                    }
                } else {
                    // A non-2xx response is closed and reported as an IOException such as "HTTP
                    // 404". That error is neither a timeout nor a ConnectException, so it gets the
                    // generic failure message.
                    response.close();
                    handleException(new IOException("HTTP " + response.code()));
                }
            }
            private class ShowEmptyResponseRunnable implements Runnable {
                @Override
                public void run() {
                    // Closes any loading dialog, tells the user nothing was found and closes the
                    // import dialog, leaving the file and the list untouched.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(mActivity, "没有在服务器上找到对应的配置", Toast.LENGTH_SHORT).show();
                    importDialog.dismiss();
                }
            }

            private class ShowNoMatchRunnable implements Runnable {
                @Override
                public void run() {
                    // Same handling as a blank body; only the response check that posts it
                    // differs.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(mActivity, "没有在服务器上找到对应的配置", Toast.LENGTH_SHORT).show();
                    importDialog.dismiss();
                }
            }
        }
        private class ConfigImportSuccessRunnable implements Runnable {
            private final List<DataModel> imported;

            ConfigImportSuccessRunnable(List<DataModel> imported) {
                this.imported = imported;
            }

            @Override
            public void run() {
                // clear and addAll keep the list instance the adapter holds; assigning a new list
                // would leave the adapter showing the old one. An empty import clears the rows and
                // leaves the placeholder as it was.
                mDataList.clear();
                mDataList.addAll(imported);
                Toast.makeText(cjpz.this, "配置导入成功", Toast.LENGTH_SHORT).show();
                if (!mDataList.isEmpty()) {
                    findViewById(R.id.my).setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }
        }

        private class ConfigImportFailedRunnable implements Runnable {
            @Override
            public void run() {
                // Shows the placeholder only when nothing is listed, so a failed import leaves a
                // list that was already loaded on screen.
                if (mDataList.isEmpty()) {
                    LinearLayout my = findViewById(R.id.my);
                    my.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
