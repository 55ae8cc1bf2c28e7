/*
 * Glide asset fetcher that opens an asset path as a ParcelFileDescriptor. Glide's AssetPathFetcher
 * calls loadResource to open the asset and close to release it.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.AssetPathFetcher;
import java.io.IOException;

public class AssetFileDescriptorFetcher extends AssetPathFetcher<ParcelFileDescriptor> {
  public AssetFileDescriptorFetcher(AssetManager assetManager, String assetPath) {
    super(assetManager, assetPath);
  }

  @Override
  public ParcelFileDescriptor loadResource(AssetManager assetManager, String assetPath) throws IOException {
    // openFd only works for assets stored uncompressed in the package; otherwise it throws.
    return assetManager.openFd(assetPath).getParcelFileDescriptor();
  }

  @Override
  public void close(ParcelFileDescriptor data) throws IOException {
    data.close();
  }

  @Override
  public Class<ParcelFileDescriptor> getDataClass() {
    return ParcelFileDescriptor.class;
  }
}
