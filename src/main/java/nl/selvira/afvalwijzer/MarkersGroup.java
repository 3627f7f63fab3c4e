/*
 * Holds a list of map MarkerOptions that share one BitmapDescriptor icon, fixed in the
 * constructor. Callers add markers and read them back by index from 0 to size() - 1; any other
 * index throws IndexOutOfBoundsException.
 */
package nl.selvira.afvalwijzer;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MarkersGroup
{
  private BitmapDescriptor icon;
  private ArrayList<MarkerOptions> markersList;

  public MarkersGroup(BitmapDescriptor defaultMarker)
  {
    markersList = new ArrayList<>();
    icon = defaultMarker;
  }

  public void addMarker(MarkerOptions m)
  {
    markersList.add(m);
  }

  protected MarkerOptions getMarker(int index)
  {
    return markersList.get(index);
  }

  public int size()
  {
    return markersList.size();
  }

  public BitmapDescriptor getIcon()
  {
    return icon;
  }

}
