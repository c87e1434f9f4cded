/*
 * Builds a sticker picker. Each subfolder of a hidden sticker folder on external storage becomes a
 * category of file paths in ar, as long as it holds at least one file at any depth. loadStickers
 * then appends one category per StickerAssets.folders entry, holding built-in drawable ids. The
 * finished ar drives a ViewPager through StickerPagerAdapter, which gives each page a
 * StickerFragment with the whole list and its own position. The tabs take titles from getPageTitle
 * and icons from setupTabIcons, and four header views jump straight to pages 0 to 3. Leaving
 * through back clears stickerPicked and finishes with RESULT_OK.
 */
package tb.smoke.effects.photo.editor.smokeeditor.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import stickers.StickerAssets;
import stickers.StickerCategory;
import stickers.StickerFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tb.smoke.effects.photo.editor.smokeeditor.R;

public class NewStickerActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private NewStickerActivity.StickerPagerAdapter adapter;
    /**
     * Every category shown, in page order: folder categories first, then the built-in ones. The
     * adapter's page count and titles are read from it, so it must be complete before
     * setupViewPager runs.
     */
    ArrayList<StickerCategory> ar = new ArrayList<>();
    /**
     * Set to false when this screen is left through onBackPressed, and to true by a sticker pick;
     * EditActivity places the picked sticker only while it is true.
     */
    public static boolean stickerPicked = true;
    /**
     * Kept as a field but used only as the loop counter when copying a folder's file paths in
     * onCreate.
     */
    private int fileIndex;
    private RelativeLayout toolbar;
    private ImageView backIcon;
    /**
     * Header views that select pages 0 to 3 by index, whichever categories sit there.
     */
    private LinearLayout pos0, pos1,pos2,pos3;

    // tab icons
    private int[] tabIcons = {
            R.drawable.over1,
            R.drawable.color_smoke0,
            R.drawable.moji_1,
            R.drawable.na_ilu1
    };
    /**
     * getPageTitle reads this for the built-in pages, which follow the folder pages in ar.
     */
    private String[] tabIconsName = {
            "Smoke",
            "ColorSmoke",
            "Emoji",
            "Love"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        backIcon = findViewById(R.id.nav_btn_back);
        pos0 = findViewById(R.id.pos0);
        pos1 = findViewById(R.id.pos1);
        pos2 = findViewById(R.id.pos2);
        pos3 = findViewById(R.id.pos3);

        // viewPager is read at click time, so assigning it later in onCreate is enough for these
        // four listeners.
        pos0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        pos1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        pos2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });
        pos3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(3);
            }
        });
        // Sticker folders on external storage come first, then the built-in stickers
        File f = new File(Environment.getExternalStorageDirectory() + "/.STICKER/PIPSTICKER/");
        // Every branch below ends in loadStickers, so the built-in categories are appended whether
        // the folder exists, is readable or is empty.
        if (f.exists()) {
            File files[] = f.listFiles();
            // listFiles gives null when f is not a readable folder.
            if (files != null && files.length > 0) {
                // Only subfolders become categories; plain files lying directly in the sticker
                // folder are skipped.
                for (File st : files) {
                    if (st.isDirectory()) {
                        ArrayList<String> imgList = new ArrayList<>();
                        StickerCategory category = new StickerCategory();
                        // Collects every file under the subfolder at any depth, so a category's
                        // paths can come from nested folders.
                        List<File> listFile = listFilesRecursive(new File(st.getPath() + "/"));
                        // A subfolder with no files anywhere below it adds no category and so no
                        // page.
                        if (listFile.size() > 0) {
                            for (fileIndex = 0; fileIndex < listFile.size(); fileIndex++) {
                                imgList.add(listFile.get(fileIndex).getPath());
                            }
                            // The category takes the subfolder's name as its page title, plus its
                            // full path; its images are file paths set with setImagePaths, unlike
                            // the built-in categories, which hold drawable ids.
                            category.setName(st.getName());
                            category.setPath(st.getPath());
                            category.setImagePaths(imgList);

                            ar.add(category);
                        }
                    }
                }
                loadStickers();
            } else {
                loadStickers();
            }
        } else {
            loadStickers();
        }

        // Initializing the ViewPager Object
        toolbar = findViewById(R.id.toolbar);
        // ar is complete by this point, and the offscreen limit set next uses its size so the
        // pager keeps every page alive instead of tearing down distant ones.
        viewPager = findViewById(R.id.viewpager);

        // setup view pager
        viewPager.setOffscreenPageLimit(ar.size());
        setupViewPager(viewPager);

        // Initializing the TabLayout
        tabLayout = findViewById(R.id.tabs);
        // Creates one tab per adapter page, titled by getPageTitle, and links tab selection and
        // swipes in both directions.
        tabLayout.setupWithViewPager(viewPager);

        // Going through onBackPressed makes the toolbar back button clear stickerPicked exactly as
        // the system back key does.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // set icon to tabs
        setupTabIcons();
    }

    /**
     * Needs at least four tabs, since getTabAt returns null for a missing one. It must run after
     * setupWithViewPager has created the tabs.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);

    }


    /**
     * Builds the adapter on the support fragment manager, so pages live as fragments of this
     * activity; a null pager leaves the adapter built but unattached.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new NewStickerActivity.StickerPagerAdapter(getSupportFragmentManager());
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * An inner, not static, class, so getItem, getCount and getPageTitle all read the activity's
     * ar directly; pages therefore follow ar's order and size.
     */
    class StickerPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public StickerPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position. The
         * fragment gets its position as a decimal string under "id" and the whole category list
         * under "mylist"; nothing else passed here identifies its category.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("id", position + "");
            bundle.putSerializable("mylist", ar);
            StickerFragment fragment = new StickerFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return ar.size();
        }

        /**
         * Folder pages come first and take their folder's name; the built-in pages after them keep
         * their titles from tabIconsName.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Treats the last tabIconsName.length entries of ar as the built-in ones. Example: two
            // folder categories plus four built-in ones make six entries, so folderPages is 2.
            // Position 1 then gives the second folder's name, and position 3 gives tabIconsName[3
            // - 2], which is "ColorSmoke".
            int folderPages = ar.size() - tabIconsName.length;
            return position < folderPages ? ar.get(position).getName() : tabIconsName[position - folderPages];
        }
    }

    /**
     * Adds one category per StickerAssets.folders entry, after any folder categories. Each is
     * named after its entry and holds drawable resource ids set with setImageIds, with the string
     * "0" as its path instead of a folder path. Indexes 0 to 3 get fixed drawable lists from the
     * switch; any further entry would get an empty list.
     */
    public void loadStickers() {
        for (int assetsIndex = 0; assetsIndex < StickerAssets.folders.length; assetsIndex++) {
            String assetsList[] = listAssets(StickerAssets.folders[assetsIndex]);
            ArrayList<Integer> imgList = new ArrayList<>();
            StickerCategory category = new StickerCategory();
            category.setName(StickerAssets.folders[assetsIndex]);
            category.setPath("0");
            // The case number is the index into StickerAssets.folders, so each drawable list pairs
            // with the folder name at that index.
            switch (assetsIndex) {
                case 0:
                    imgList.add(R.drawable.over1);
                    imgList.add(R.drawable.over2);
                    imgList.add(R.drawable.over3);
                    imgList.add(R.drawable.over4);
                    imgList.add(R.drawable.over5);
                    imgList.add(R.drawable.over6);
                    imgList.add(R.drawable.over7);
                    imgList.add(R.drawable.over9);
                    imgList.add(R.drawable.over10);
                    imgList.add(R.drawable.over11);
                    imgList.add(R.drawable.over12);
                    imgList.add(R.drawable.over13);
                    imgList.add(R.drawable.over14);
                    imgList.add(R.drawable.over27);
                    imgList.add(R.drawable.over28);
                    imgList.add(R.drawable.over16);
                    imgList.add(R.drawable.over17);
                    imgList.add(R.drawable.over22);
                    imgList.add(R.drawable.over23);
                    imgList.add(R.drawable.over24);
                    imgList.add(R.drawable.over27);
                    imgList.add(R.drawable.over28);
                    imgList.add(R.drawable.over30);
                    imgList.add(R.drawable.over31);
                    imgList.add(R.drawable.over32);
                    imgList.add(R.drawable.over33);
                    imgList.add(R.drawable.over34);
                    imgList.add(R.drawable.over35);
                    imgList.add(R.drawable.over37);
                    imgList.add(R.drawable.over38);
                    break;
                case 1:

                    imgList.add(R.drawable.color_smoke1);
                    imgList.add(R.drawable.color_smoke2);
                    imgList.add(R.drawable.color_smoke3);
                    imgList.add(R.drawable.color_smoke4);
                    imgList.add(R.drawable.color_smoke5);
                    imgList.add(R.drawable.color_smoke6);
                    imgList.add(R.drawable.color_smoke7);
                    imgList.add(R.drawable.color_smoke8);
                    imgList.add(R.drawable.color_smoke9);
                    imgList.add(R.drawable.color_smoke10);
                    imgList.add(R.drawable.color_smoke11);
                    imgList.add(R.drawable.color_smoke12);
                    imgList.add(R.drawable.color_smoke13);
                    imgList.add(R.drawable.color_smoke14);
                    imgList.add(R.drawable.color_smoke15);
                    imgList.add(R.drawable.color_smoke16);
                    imgList.add(R.drawable.color_smoke17);
                    imgList.add(R.drawable.color_smoke18);
                    imgList.add(R.drawable.color_smoke19);
                    imgList.add(R.drawable.color_smoke20);
                    imgList.add(R.drawable.color_smoke21);
                    imgList.add(R.drawable.color_smoke22);
                    imgList.add(R.drawable.color_smoke23);
                    imgList.add(R.drawable.color_smoke24);
                    break;
                case 2:
                    imgList.add(R.drawable.moji_1);
                    imgList.add(R.drawable.moji_2);
                    imgList.add(R.drawable.moji_3);
                    imgList.add(R.drawable.moji_5);
                    imgList.add(R.drawable.moji_6);
                    imgList.add(R.drawable.moji_8);
                    imgList.add(R.drawable.moji_9);
                    imgList.add(R.drawable.moji_10);
                    imgList.add(R.drawable.moji_11);
                    imgList.add(R.drawable.moji_12);
                    imgList.add(R.drawable.moji_13);
                    imgList.add(R.drawable.moji_14);
                    imgList.add(R.drawable.moji_15);
                    imgList.add(R.drawable.moji_16);
                    imgList.add(R.drawable.moji_17);
                    imgList.add(R.drawable.moji_18);
                    imgList.add(R.drawable.moji_19);
                    imgList.add(R.drawable.moji_20);
                    imgList.add(R.drawable.moji_21);
                    imgList.add(R.drawable.moji_23);
                    imgList.add(R.drawable.moji_25);
                    imgList.add(R.drawable.moji_28);
                    imgList.add(R.drawable.moji_30);
                    imgList.add(R.drawable.moji_31);
                    imgList.add(R.drawable.moji_33);
                    imgList.add(R.drawable.moji_34);

                    break;
                case 3:

                    imgList.add(R.drawable.na_ilu1);
                    imgList.add(R.drawable.na_ilu2);
                    imgList.add(R.drawable.na_ilu3);
                    imgList.add(R.drawable.na_ilu4);
                    imgList.add(R.drawable.na_ilu5);
                    imgList.add(R.drawable.na_ilu6);
                    imgList.add(R.drawable.na_ilu7);
                    imgList.add(R.drawable.na_ilu8);
                    imgList.add(R.drawable.na_ilu9);
                    imgList.add(R.drawable.na_ilu10);
                    imgList.add(R.drawable.na_ilu11);
                    imgList.add(R.drawable.na_ilu12);
                    imgList.add(R.drawable.na_ilu13);
                    imgList.add(R.drawable.na_ilu15);

                    break;
            }

            category.setImageIds(imgList);
            ar.add(category);

        }
    }

    /**
     * Returns the asset names directly under path, or null when there are none or the list can't
     * be read; the IOException is swallowed.
     */
    private String[] listAssets(String path) {
        String[] list;
        try {
            list = getAssets().list(path);
            if (list.length > 0) {
                return list;
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Starts from an empty list, so each call returns a new list holding every plain file below
     * rootDir.
     */
    private List<File> listFilesRecursive(File rootDir) {
        ArrayList<File> fileList = new ArrayList<>();
        return addPathRecursive(fileList, rootDir);
    }


    /**
     * Works depth-first, adding files to pathList in place and returning that same list, so
     * recursive calls need no merging. A subfolder's files land where that subfolder appears in
     * listFiles order, which the platform does not guarantee to be sorted.
     */
    private List<File> addPathRecursive(List<File> pathList, File path) {
        File[] files = path.listFiles();
        // listFiles gives null for a folder that can't be read, which adds no file.
        if (files == null) {
            return pathList;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addPathRecursive(pathList, file);
            } else {
                pathList.add(file);
            }
        }
        return pathList;
    }

    /**
     * Skips the super call and finishes directly, returning RESULT_OK with no data intent even
     * though nothing was picked.
     */
    @Override
    public void onBackPressed() {
        stickerPicked = false;
        setResult(RESULT_OK);
        finish();
    }
}
