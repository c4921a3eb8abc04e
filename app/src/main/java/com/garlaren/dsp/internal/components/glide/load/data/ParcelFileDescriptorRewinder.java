/*
 * Lets a ParcelFileDescriptor be read again from the start. rewindAndGet seeks the descriptor's
 * file offset back to zero with lseek and returns the same descriptor, so the next read begins at
 * byte 0. The Factory builds one rewinder per descriptor, and isSupported tells callers whether
 * this path applies on the current device. cleanup does nothing, so closing the descriptor stays
 * with whoever supplied it.
 */
package com.garlaren.dsp.internal.components.glide.load.data;

import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;

import rewind.DataRewinder;

public final class ParcelFileDescriptorRewinder implements DataRewinder<ParcelFileDescriptor> {
  public final InternalRewinder rewinder;

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  public ParcelFileDescriptorRewinder(ParcelFileDescriptor parcelFileDescriptor) {
    rewinder = new InternalRewinder(parcelFileDescriptor);
  }

  /**
   * True only from API 21, where Os.lseek is available, and only when the build fingerprint is not
   * "robolectric"; callers can use this to decide whether to register the Factory.
   */
  public static boolean isSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        && !"robolectric".equals(Build.FINGERPRINT);
  }

  @Override
  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  @NonNull
  public ParcelFileDescriptor rewindAndGet() throws IOException {
    return rewinder.rewind();
  }

  @Override
  public void cleanup() {
    // Do nothing.
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  public static final class InternalRewinder {
    public final ParcelFileDescriptor parcelFileDescriptor;

    public InternalRewinder(ParcelFileDescriptor parcelFileDescriptor) {
      this.parcelFileDescriptor = parcelFileDescriptor;
    }

    /**
     * Moves the offset of the descriptor itself, so any other stream reading the same descriptor
     * also sees position 0; a failed seek surfaces as an IOException wrapping the ErrnoException.
     */
    public ParcelFileDescriptor rewind() throws IOException {
      try {
        Os.lseek(parcelFileDescriptor.getFileDescriptor(), 0, OsConstants.SEEK_SET);
      } catch (ErrnoException e) {
        throw new IOException(e);
      }
      return parcelFileDescriptor;
    }
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  public static final class Factory implements DataRewinder.Factory<ParcelFileDescriptor> {
    @Override
    @NonNull
    public Class<ParcelFileDescriptor> getDataClass() {
      return ParcelFileDescriptor.class;
    }

    @Override
    @NonNull
    public DataRewinder<ParcelFileDescriptor> build(@NonNull ParcelFileDescriptor data) {
      return new ParcelFileDescriptorRewinder(data);
    }
  }
}
