/*
 * Reads image metadata from the device's external MediaStore through a ContentResolver taken from
 * the given context, and offers two static helpers for EXIF-based rotation. listBuckets walks all
 * images newest-first, keeps the first row of each bucket ID, and calls getFirstImagePath once per
 * new bucket to attach that bucket's most recently modified image path. listAllImages and
 * listImagesInBucket turn each row into a ClipRange of path, date added and date modified, in the
 * query's newest-first order. getRotationDegrees and rotateBitmap can be chained: the angle read
 * from a file's EXIF tag is passed to rotateBitmap to get a rotated copy.
 */
package app.dev.watermark.animation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.util.Log;

import app.dev.watermark.data.model.ClipRange;
import app.dev.watermark.data.model.LinkItem;

import java.util.ArrayList;
import java.util.List;

public class ImageRepository {
    private ContentResolver resolver;
    /**
     * Bucket IDs already emitted by the current listBuckets call; it is cleared at the start of
     * each call, so it only removes duplicates within one listing.
     */
    private List<String> seenBucketIds;

    public ImageRepository(Context applicationContext) {
        resolver = applicationContext.getContentResolver();
        seenBucketIds = new ArrayList<>();
    }

    /**
     * Maps the EXIF orientation tag of the file at imagePath to an angle: 90, 180 or 270 for the
     * three pure rotations, and 0 for normal, missing, mirrored or transposed orientations. Any
     * exception, such as an unreadable path, is logged and also yields 0, so a caller cannot tell
     * a failure from an upright image.
     */
    public static int getRotationDegrees(String imagePath) {
        int rotateBy = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateBy = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateBy = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateBy = 270;
                    break;
            }
            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotateBy);
        } catch (Exception e) {
            Log.i("RotateImage", e.toString());
            e.printStackTrace();
        }
        return rotateBy;
    }

    /**
     * Returns the DATA path of the most recently modified image in the bucket, or the literal
     * "empty" when the query returns null or no rows; listBuckets stores this value as the
     * bucket's link.
     */
    private String getFirstImagePath(String bucketId) {
        String firstImagePath = "empty";
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{bucketId},
                MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC"
        );
        if (cursor != null && cursor.moveToFirst()) {
            String data = MediaStore.Images.Media.DATA;
            firstImagePath = cursor.getString(cursor.getColumnIndex(data));
            cursor.close();
        }
        return firstImagePath;
    }

    /**
     * Returns input itself when the angle is 0; otherwise builds a filtered, rotated copy sized to
     * the rotated bounds (a 400x300 bitmap at 90 degrees becomes 300x400) and recycles input.
     * After a non-zero rotation the caller must stop using input and keep only the returned
     * bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap input, float rotationAngleDegree)  {
        Bitmap rotatedBitmap = null;
        if (rotationAngleDegree == 0) {
            return input;
        } else {
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(rotationAngleDegree);
            rotatedBitmap = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), rotationMatrix, true);
            input.recycle();
            return rotatedBitmap;
        }
    }

    /**
     * Lists one LinkItem per image bucket, with the bucket ID as summary, its display name as
     * title and its newest image path as link. Rows arrive by DATE_MODIFIED descending and only
     * the first row per ID is kept, so buckets come out ordered by their newest image: rows from
     * buckets A, B, A yield items A then B.
     */
    public List<LinkItem> listBuckets() {
        // Clearing first keeps IDs from an earlier call from suppressing buckets in this one.
        seenBucketIds.clear();
        List<LinkItem> buckets = new ArrayList<>();
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME},
                null,
                null,
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC"
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LinkItem bucket = new LinkItem();
                    String bucketIdColumn = MediaStore.Images.ImageColumns.BUCKET_ID;
                    String bucketId = cursor.getString(cursor.getColumnIndex(bucketIdColumn));
                    // The list lookup is linear in the number of buckets seen so far, and each new
                    // bucket also costs a separate query in getFirstImagePath.
                    if (!seenBucketIds.contains(bucketId)) {
                        seenBucketIds.add(bucketId);
                        String bucketNameColumn = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
                        String bucketName = cursor.getString(cursor.getColumnIndex(bucketNameColumn));
                        String firstVideoPath = getFirstImagePath(bucketId);
                        bucket.setSummary(bucketId);
                        bucket.setTitle(bucketName);
                        bucket.setLink(firstVideoPath);
                        buckets.add(bucket);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return buckets;
    }

    /**
     * Returns every image as a ClipRange(path, date added, date modified), newest modification
     * first as ordered by the query; MediaStore stores both dates as seconds since the epoch. The
     * list is empty when the query yields null or no rows.
     */
    public List<ClipRange> listAllImages() {
        List<ClipRange> imageList = new ArrayList<>();
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATE_MODIFIED
                },
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String data = MediaStore.Images.Media.DATA;
                String imagePath = cursor.getString(cursor.getColumnIndex(data));
                String dateAdded = MediaStore.Images.Media.DATE_ADDED;
                Long dateAddedValue = cursor.getLong(cursor.getColumnIndex(dateAdded));
                String dateModified = MediaStore.Images.Media.DATE_MODIFIED;
                Long dateModifiedValue = cursor.getLong(cursor.getColumnIndex(dateModified));
                imageList.add(new ClipRange(imagePath, dateAddedValue, dateModifiedValue));
            } while (cursor.moveToNext());
            cursor.close();
        }
        return imageList;
    }

    /**
     * Same row mapping as listAllImages, restricted to one bucket; bucketId is bound as a
     * selection argument rather than concatenated into the SQL, and a bucket with no images yields
     * an empty list.
     */
    public List<ClipRange> listImagesInBucket(String bucketId) {
        List<ClipRange> imageList = new ArrayList<>();
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATE_MODIFIED
                },
                MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{bucketId},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String data = MediaStore.Images.Media.DATA;
                String videoPath = cursor.getString(cursor.getColumnIndex(data));
                String dateAdded = MediaStore.Images.Media.DATE_ADDED;
                Long dateAddedValue = cursor.getLong(cursor.getColumnIndex(dateAdded));
                String dateModified = MediaStore.Images.Media.DATE_MODIFIED;
                Long dateModifiedValue = cursor.getLong(cursor.getColumnIndex(dateModified));
                imageList.add(new ClipRange(videoPath, dateAddedValue, dateModifiedValue));
            } while (cursor.moveToNext());
            cursor.close();
        }
        return imageList;
    }
}
