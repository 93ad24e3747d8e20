/*
 * Shows one page of a picture listing: an optional ad image and notice strip, a column of
 * categories, and the items of the chosen category. The categories and items are scraped with
 * Jsoup from HTML pages fetched over HTTP. Ad and notice values arrive through setters before the
 * view exists and are applied once in onViewCreated. initData seeds the category list with a first
 * entry, then initView fetches the category page and that first entry's list; each parse fills
 * bean lists that back fresh adapters. All requests share one ProgressDialog and are tagged with
 * the fragment so onDestroyView can cancel them.
 */
package com.almevo.dttool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevo.dttool.Adapter.ClassItemAdapter;
import com.almevo.dttool.Adapter.ListItemAdapter;
import com.almevo.dttool.Bean.ClassBean;
import com.almevo.dttool.Bean.ListBean;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainFragment extends Fragment {
    /**
     * Keys for the intent extras sent to DetailActivity; TEXT is also the arguments key used by
     * newInstance here and in WebFragment.
     */
    public static final String TEXT = "text";
    public static final String IMAGE_URL = "imageUrl";
    public static final String DETAIL_URL = "detailUrl";

    // ClassList
    ListView classListView;
    ClassItemAdapter classItemAdapter;
    /**
     * Category rows in display order; index 0 is the entry added by initData, and adapter
     * positions index straight into this list.
     */
    ArrayList<ClassBean> classBeans = new ArrayList<>();

    // ListView
    ListView listView;
    ListItemAdapter listItemAdapter;
    /**
     * Items of the currently shown category, refilled on each successful parse.
     */
    ArrayList<ListBean> listBeans = new ArrayList<>();

    private LinearLayout noticeLayout;
    private TextView noticeTV;
    private ImageView adImageView;
    /**
     * Each of these three values must be set before onViewCreated runs, because showConfigViews
     * reads them only there; null or empty hides the matching view.
     */
    private String imageURL;
    private String clickURL;
    private String notice;

    /**
     * Shared by both queries: each query shows it and each callback dismisses it.
     */
    private ProgressDialog pd;

    public static MainFragment newInstance(String s) {
        Bundle bundle = new Bundle();
        bundle.putString(TEXT, s);
        MainFragment mainFragment = new MainFragment();
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noticeTV = view.findViewById(R.id.tv_boardcast);
        adImageView = view.findViewById(R.id.im_ad);
        noticeLayout = view.findViewById(R.id.ly_notice);
        // showConfigViews needs the three views found just above, so it comes after them.
        showConfigViews();

        // initData must run before initView, since initView reads classBeans.get(0) and that call
        // would throw on an empty list.
        initData();
        initView(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The requests tagged with this fragment answer into its views and dialog.
        OkHttpProxy.cancel(this);
        pd.dismiss();
    }

    /**
     * Picasso loads the image asynchronously into the view with 5 dp rounded corners. The click
     * listener is attached only when clickURL is non-empty, so a blank target leaves the ad shown
     * but inert.
     */
    public void showConfigViews() {
        if (this.getImageURL() != null && this.getImageURL().length() > 0) {
            adImageView.setVisibility(View.VISIBLE);
            Transformation transformation = new RoundedTransformationBuilder()
                    .cornerRadiusDp(5)
                    .oval(false).build();
            Picasso.with(this.getContext()).load(this.getImageURL()).transform(transformation).into(adImageView);
            if (this.getClickURL() != null && this.getClickURL().length()> 0){
                adImageView.setOnClickListener(new OnAdClickedListener());
            }
        } else {
            adImageView.setVisibility(View.GONE);
        }
        if (this.getNotice() != null && this.getNotice().length() > 0){
            noticeLayout.setVisibility(View.VISIBLE);
            noticeTV.setText(this.getNotice());
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    private void initView(View view) {
        pd = new ProgressDialog(getActivity());
        classListView = view.findViewById(R.id.class_list_view);
        listView = view.findViewById(R.id.list_view);
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the tapped row ends up selected: every row is cleared, position i is set,
                // the adapter redraws, and that category's list is fetched.
                ClassBean selectedBean = classBeans.get(i);
                for (ClassBean classBean : classBeans) {
                    classBean.setSelected(false);
                }
                classBeans.get(i).setSelected(true);
                classItemAdapter.notifyDataSetChanged();
                queryList(selectedBean.getUrl());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ListBean listBean = listBeans.get(i);
                // The three extras carry the item's text, thumbnail and detail page, and
                // FLAG_ACTIVITY_NEW_TASK is set on the intent.
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(TEXT, listBean.getText());
                intent.putExtra(IMAGE_URL, listBean.getImageUrl());
                intent.putExtra(DETAIL_URL, listBean.getDetailUrl());
                startActivity(intent);
            }
        });

        // Both requests run at once; the second uses the seeded first category, which points at
        // the same page queryClassList fetches.
        queryClassList();
        queryList(classBeans.get(0).getUrl());
    }

    private void initData() {
        classBeans.clear();
        // The seed entry starts selected, so the first row shows as chosen before any tap.
        ClassBean classBean = new ClassBean("推荐", "http://www.qzone.cc/doutu/list/", true);
        classBeans.add(classBean);
    }

    private void queryClassList() {
        pd.setMessage("正在解析...");
        pd.show();

        // tag(this) groups the request under this fragment, so onDestroyView can cancel it.
        OkHttpProxy.get()
                .url("http://www.qzone.cc/doutu/list/")
                .tag(this)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String response) {
                        pd.dismiss();
                        parseClassListHtml(response);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        pd.dismiss();
                        Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void parseClassListHtml(String html) {
        // Every br tag, in any case and with any attributes, is replaced by the literal token br2n
        // before parsing; only the first ul with class dlist is read.
        Element ulElement = Jsoup.parse(html.replaceAll("(?i)<br[^>]*>", "br2n")).select("ul.dlist").first();
        if (ulElement == null) {
            Toast.makeText(getActivity(), "解析错误，请联系管理员", Toast.LENGTH_SHORT).show();
        } else {
            // Each link becomes a category whose address is the site prefix plus its href. Rows
            // are appended after the seed entry rather than replacing it, so a page with 5 links
            // gives 6 rows.
            Elements elementLinks = ulElement.select("a");
            for (Element element : elementLinks) {
                String name = element.text();
                String url = "http://www.qzone.cc" + element.attr("href");
                ClassBean classBean = new ClassBean(name, url, false);
                classBeans.add(classBean);
            }
            if (classBeans != null) {
                // A new adapter is built on each parse instead of notifying the old one.
                classItemAdapter = new ClassItemAdapter(getContext(), R.layout.class_list_item, classBeans);
                classListView.setAdapter(classItemAdapter);
            }
        }
    }

    private void queryList(String url) {
        pd.setMessage("正在解析...");
        pd.show();
        OkHttpProxy.get().url(url).tag(this)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String response) {
                        pd.dismiss();
                        parseListHtml(response);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        pd.dismiss();
                        Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void parseListHtml(String html) {
        // The same br2n substitution as in parseClassListHtml is applied before reading ul.doutus.
        Document document = Jsoup.parse(html.replaceAll("(?i)<br[^>]*>", "br2n"));

        Element listElement = document.select("ul.doutus").first();
        if (listElement == null) {
            Toast.makeText(getActivity(), "解析错误，请联系管理员", Toast.LENGTH_SHORT).show();
            return;
        }
        Elements listElements = listElement.select("li");

        // The list is cleared only after the container is found, so a page without it leaves the
        // previous items on screen.
        listBeans.clear();
        for (Element element : listElements) {
            Elements elementLinks = element.select("a");
            // A row needs two links: the first supplies the thumbnail and the second the caption
            // and detail link. For example, an li holding an a around an img with src t.png, then
            // an a with href /d/7 and text Hi, yields text Hi, imageUrl t.png and the site prefix
            // plus /d/7; a missing img leaves imageUrl empty.
            if (elementLinks.size() < 2) {
                continue;
            }
            Element linkElement = elementLinks.get(0);
            Element imageElement = linkElement.select("img").first();
            String imageUrl = "";
            if (imageElement != null) {
                imageUrl = imageElement.attr("src");
            }
            linkElement = elementLinks.get(1);
            String text = linkElement.text();
            String detailUrl = "http://www.qzone.cc" + linkElement.attr("href");
            ListBean listBean = new ListBean(text, detailUrl, imageUrl);
            listBeans.add(listBean);
        }
        if (listBeans != null) {
            listItemAdapter = new ListItemAdapter(getContext(), R.layout.list_item, listBeans);
            listView.setAdapter(listItemAdapter);
        }
    }

    /**
     * Opens clickURL with ACTION_VIEW, so the system picks which app handles it.
     */
    class OnAdClickedListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            Uri uri = Uri.parse(clickURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
