/*
 * Lets the user place custom text over an image loaded from a URL, change the text's size and
 * color, and save the composed view as a JPEG under external storage. initData copies the intent
 * extras into fields first, because initView and initCommentView read them to fill the title, the
 * caption and the image. The size dialog and the color picker both restyle the same caption view.
 * The submit button runs a fixed sequence: handleImage snapshots doutuView into resultImage, then
 * asks for write permission. Only after the permission is granted does saveImage write that bitmap
 * into the folder that getDownloadPath returns.
 */
package com.almevo.dttool;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DetailActivity extends AppCompatActivity implements ColorPickerDialogListener {

    /**
     * Used as both the page title and the starting caption; getStringExtra returns null if the
     * extra is absent, which leaves both empty.
     */
    private String text;
    private String imageUrl;
    private String detailUrl;

    private ImageView imageView;
    private EditText editText;
    private TextView textView;
    /**
     * The view whose rendered drawing cache becomes the saved picture, so only what it contains
     * ends up in the file.
     */
    private View doutuView;

    /**
     * Captured in handleImage before the asynchronous permission request and read later in
     * saveImage, so it holds the snapshot from the moment of the tap.
     */
    private Bitmap resultImage;
    /**
     * Last accepted caption size in setTextSize's default unit (sp); starts at 14 and prefills the
     * size dialog.
     */
    private float font;
    /**
     * Last chosen caption color; passed back to the picker so it opens on the current color.
     */
    private int defaultColor;
    private RxPermissions rxPermissions;

    /**
     * Folder name under the external storage root; also quoted in the success toast so the user
     * knows where to look.
     */
    public static final String SAVE_DIR = "斗图工具";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        setContentView(R.layout.activity_detail);
        // Must run before initView, which reads text and imageUrl.
        initData();
        initView();
    }

    private void initData() {
        text = getIntent().getStringExtra(MainFragment.TEXT);
        imageUrl = getIntent().getStringExtra(MainFragment.IMAGE_URL);
        detailUrl = getIntent().getStringExtra(MainFragment.DETAIL_URL);
    }

    private void initView() {
        initCommentView();
        imageView = findViewById(R.id.doutu_image);
        textView = findViewById(R.id.doutu_text);
        editText = findViewById(R.id.edit_text);
        doutuView = findViewById(R.id.doutu_view);
        font = 14;
        defaultColor = Color.BLACK;
        rxPermissions = new RxPermissions(DetailActivity.this);

        // Picasso loads asynchronously, so the image may appear only after the screen is shown; a
        // save made before then captures the view without it.
        Picasso.with(this).load(imageUrl).into(imageView);
        textView.setText(text);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the whole field into the caption on every edit, replacing the intent
                // text; clearing the field leaves the caption empty.
                textView.setText(editText.getText().toString());
            }
        });

        findViewById(R.id.font_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSelect();
            }
        });
        findViewById(R.id.color_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorSelect();
            }
        });
    }


    private void fontSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
        builder.setTitle("请输入字体");
        final EditText edit = new EditText(DetailActivity.this);
        // A float concatenated with "" prints with a decimal, so the field first shows "14.0".
        edit.setText(font + "");
        builder.setView(edit);
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = edit.getText().toString();
                        // Empty or non-numeric input (for example "abc") keeps the old size and
                        // shows a toast; "20" parses to 20.0f and is applied at once.
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(DetailActivity.this, "请输入字体", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                font = Float.valueOf(text);
                                textView.setTextSize(font);
                            } catch (NumberFormatException e) {
                                Toast.makeText(DetailActivity.this, "请输入字体", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void colorSelect() {
        // The chosen color comes back through onColorSelected, because this activity implements
        // the picker's listener.
        ColorPickerDialog.newBuilder()
                .setDialogTitle(R.string.color_picker_title)
                .setColor(defaultColor)
                .show(this);
    }

    private void initCommentView() {
        TextView title = findViewById(R.id.detail_title);
        title.setText(text);
        Button back = findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleImage();
            }
        });
    }

    private void handleImage() {
        if (doutuView == null) {
            return;
        }
        // Enabling and then building the cache renders the view's current state; getDrawingCache
        // can return null, for example when the view has not been laid out, and saveImage checks
        // for that.
        doutuView.setDrawingCacheEnabled(true);
        doutuView.buildDrawingCache();
        resultImage = doutuView.getDrawingCache();

        // The request is asynchronous; the consumer gets true only when the permission was
        // granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            saveImage();
                        } else {
                            Toast.makeText(DetailActivity.this, "没有存储权限，无法完成！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void saveImage() {
        if (resultImage != null) {
            String path = getDownloadPath();
            if (path == null) {
                Toast.makeText(DetailActivity.this, "创建文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The name comes from the current time in milliseconds, e.g. 1500000000000.jpg, so
            // repeated saves do not overwrite each other unless they fall in the same millisecond.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(path, fileName);
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so
                // transparent areas are not kept.
                resultImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                Toast.makeText(DetailActivity.this.getApplicationContext(), "保存成功，请在 " + SAVE_DIR + " 目录下查看！", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(DetailActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(DetailActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DetailActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the path "<external root>/" + SAVE_DIR and creates the folder if it is missing. The
     * result of mkdir is ignored, so the path is returned even when creation failed, and that
     * failure then shows up as a FileNotFoundException in saveImage. Null is returned only when an
     * exception is thrown here.
     */
    private String getDownloadPath() {
        String saveImageDir = Environment.getExternalStorageDirectory().getPath();
        String saveImagePath = saveImageDir + "/" + SAVE_DIR;
        File file;
        try {
            file = new File(saveImagePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            return null;
        }
        return saveImagePath;
    }


    @Override
    public void onColorSelected(int dialogId, int color) {
        // Kept so the next time the picker opens it starts from this color.
        defaultColor = color;
        textView.setTextColor(color);
    }


    @Override
    public void onDialogDismissed(int dialogId) {
    }
}
