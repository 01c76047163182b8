/*
 * Converts a PresetResponse into a CameraPresetList for one venue, one CameraPreset per preset
 * name.
 */
package app.venue;

import com.syvonex.venue.model.CameraPreset;
import com.syvonex.venue.model.CameraPresetList;

import app.camera.preset.response.PresetResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class VenueMapper {
  public static final VenueMapper INSTANCE = new VenueMapper();

  private VenueMapper() {}

  public final CameraPresetList toCameraPresets(PresetResponse res, String venueId) {
    List<CameraPreset> presetList = new ArrayList<>();
    // Each level is null-checked, so a missing response, page or result list yields an empty list
    // with count 0 instead of throwing.
    if (res != null) {
      PresetResponse.PresetPage data = res.getData();
      if (data != null) {
        LinkedList<String> result = data.getResult();
        if (result != null) {
          for (String name : result) {
            // Every preset gets the caller's venueId and false as its third argument; order
            // follows the server's list.
            presetList.add(new CameraPreset(venueId, name, false));
          }
        }
      }
    }

    // The count is the list size, e.g. result ["A", "B"] gives two presets and count 2.
    return new CameraPresetList(presetList, presetList.size());
  }
}
