/*
 * Turns server replies to suggestion, search, geocode, region, POI-detail and route requests into
 * result objects and hands each one to the host's listener. onResponse picks a path by request
 * type. A nonzero status is passed straight to the matching callback with a null result; otherwise
 * the bytes are parsed. The search, POI-detail and route paths first run the bytes through
 * CodingUtils.decode, while suggestion, geocode and region read the text directly. Each path
 * checks info.error and info.type, fills the result and reports code 0, or catches any exception
 * and reports code 2 with null.
 */
package com.tencent.mapapi.map;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tencent.mapapi.route.PlaceItem;
import com.tencent.mapapi.route.RouteCities;
import com.tencent.mapapi.route.TransitSegment;
import com.tencent.mapapi.route.RouteStep;
import com.tencent.mapapi.route.DrivingRoute;
import com.tencent.mapapi.route.RouteSection;
import com.tencent.mapapi.route.CityRoutes;
import com.tencent.mapapi.route.RouteResult;
import com.tencent.mapapi.route.TaxiInfo;
import com.tencent.mapapi.route.PoiDetail;
import com.tencent.mapapi.route.StationInfo;
import com.tencent.mapapi.search.CityItem;
import com.tencent.mapapi.search.RegionInfo;
import com.tencent.mapapi.search.GeoLocation;
import com.tencent.mapapi.search.PoiItem;
import com.tencent.mapapi.search.SearchResult;
import com.tencent.mapapi.search.PoiList;
import com.tencent.mapapi.location.CodingUtils;
import com.tencent.mapapi.location.MercatorUtils;
import com.tencent.mapapi.location.ResponseListener;

final class RouteResponseHandler implements ResponseListener
{
  /**
   * Only state the handler keeps; every callback is made on host.listener as read at call time,
   * not on a listener captured at construction.
   */
  final SearchHost host;

  RouteResponseHandler(SearchHost searchHost)
  {
    this.host = searchHost;
  }

  /**
   * Fills items from a candidate array where each entry is either a region holding a "cities"
   * array or a single place. A region whose cities array is empty becomes one city item from its
   * own cname and cnum. Otherwise each child city becomes an item and the region itself is
   * dropped, so {cname:A, cities:[B,C]} yields B and C. An entry without "cities" becomes a
   * non-city place with name, addr and a point parsed from pointx and pointy.
   */
  private static void parseCityArray(JSONArray array, ArrayList items)
  {
    try
    {
      int i = array.length();
      for (int j = 0; j < i; ++j)
      {
        JSONObject entry = array.getJSONObject(j);
        JSONArray cities = entry.optJSONArray("cities");
        if (cities != null)
        {
          int k = cities.length();
          // cname is read before the branch, so a region without it throws even when its child
          // cities would supply their own names.
          String cityName = entry.getString("cname");
          if (k == 0)
          {
            PlaceItem singleCity = new PlaceItem();
            singleCity.name = cityName;
            singleCity.detail = entry.getString("cnum");
            singleCity.isCity = true;//城市
            items.add(singleCity);
          }
          else
          {
            for (int l = 0; l < k; ++l)
            {
              JSONObject city = cities.getJSONObject(l);
              PlaceItem cityItem = new PlaceItem();
              cityItem.name = city.getString("cname");
              cityItem.detail = city.getString("cnum");
              cityItem.isCity = true;//城市
              items.add(cityItem);
            }
          }
        }
        else
        {
          PlaceItem placeItem = new PlaceItem();
          placeItem.name = entry.getString("name");
          placeItem.detail = entry.getString("addr");
          placeItem.isCity = false;//城市
          placeItem.point = CodingUtils.parseGeoPoint(entry.getString("pointx"),
              entry.getString("pointy"));
          items.add(placeItem);
        }
      }
    }
    catch (Exception exception)
    {
      // entries parsed before the failure are kept
    }
  }

  /**
   * Builds one TransitSegment per entry of the detail array. Each segment holds an ordered list of
   * walk and ride steps and one shared polyline that every step's geometry is appended to. Each
   * step records start and end indices into that polyline. Any missing required key aborts the
   * whole route with code 2, not just the bad segment.
   */
  private void parseTransitRoute(JSONObject response, RouteResult result)
  {
    try
    {
      RouteCities transitRoute = new RouteCities();
      result.route=transitRoute;
      ArrayList segments = new ArrayList();
      transitRoute.segments=segments;
      JSONObject info = response.getJSONObject("info");
      JSONObject start = info.optJSONObject("start");
      if (start != null)
      {
        GeoLocation startLocation = new GeoLocation();
        transitRoute.start=startLocation;
        startLocation.name = start.optString("query");
        startLocation.point = CodingUtils.parseGeoPoint(start.getString("pointx"), start.getString("pointy"));
      }
      JSONObject dest = info.optJSONObject("dest");
      if (dest != null)
      {
        GeoLocation destLocation = new GeoLocation();
        transitRoute.destination=destLocation;
        destLocation.name = dest.optString("query");
        destLocation.point = CodingUtils.parseGeoPoint(dest.getString("pointx"), dest.getString("pointy"));
      }

      // optJSONArray gives null when detail is absent, so the length call throws and the route is
      // reported with code 2.
      JSONArray details = response.optJSONArray("detail");
      int i = details.length();
      for (int j = 0; j < i; ++j)
      {
        JSONObject detail = details.getJSONObject(j);
        // intervals holds the rides; trans holds the stops around them, with each stop supplying
        // the walk before a ride, the boarding station and the alighting station of the previous
        // ride.
        JSONArray intervals = detail.getJSONArray("intervals");
        JSONArray transfers = detail.getJSONArray("trans");
        int k = intervals.length();
        TransitSegment segment = new TransitSegment();
        segment.time=0;
        segment.type=detail.getInt("type");
        ArrayList points = new ArrayList();
        segment.points=points;
        ArrayList steps = new ArrayList();
        segment.steps=steps;
        for (int l = 0; l < k; ++l)
        {
          JSONObject transfer = transfers.getJSONObject(l);
          // trans must have one more entry than intervals, because ride l gets off at stop l+1;
          // with fewer stops this lookup throws and the whole route fails.
          JSONObject nextTransfer = transfers.getJSONObject(l + 1);
          // Each interval is itself an array of alternatives, and only its first element is used.
          JSONObject interval = intervals.getJSONArray(l).getJSONObject(0);
          JSONObject walk = transfer.getJSONObject("walk");
          // Zero-length walks add no step; distance is read with getInt here, so a walk missing it
          // fails the route, unlike the final walk below.
          if (walk.getInt("distance") > 0)
          {
            RouteStep walkStep = new RouteStep();
            walkStep.type=0;
            walkStep.direction=walk.optInt("direction");
            walkStep.distance=walk.optInt("distance");
            walkStep.time=walk.getInt("time");
            // The start index is the last point already in the polyline, so a step starts on the
            // point where the previous one ended; for example, with 5 points already present the
            // step starts at 4, and after decoding 4 more its end is 8.
            int walkStart = points.size();
            if (walkStart == 0)
            {
              walkStep.startIndex=0;
            }
            else
            {
              walkStart -= 1;
              walkStep.startIndex=walkStart;
            }
            // decodePoints appends to the shared list, so the order of these calls fixes every
            // later index.
            CodingUtils.decodePoints(walk.getString("segment"), points);
            int walkEnd = points.size();
            if (walkEnd == 0)
            {
              walkStep.endIndex=0;
            }
            else
            {
              walkEnd -= 1;
              walkStep.endIndex = walkEnd;
            }
            steps.add(walkStep);
            segment.time += walkStep.time;
            segment.distance += walkStep.distance;
          }
          // A ride step is added for every interval, even when the preceding walk was skipped.
          RouteStep rideStep = new RouteStep();
          rideStep.distance=interval.getInt("distance");
          rideStep.name=interval.getString("name");
          rideStep.stationCount=interval.getInt("station_num");
          rideStep.time=interval.getInt("time");
          rideStep.type=interval.getInt("type");
          // The boarding station comes from the current stop and the alighting station from the
          // next one, which is why nextTransfer is fetched at the top of the loop.
          rideStep.getOnStation=transfer.getJSONObject("geton").getString("name");
          rideStep.getOffStation=nextTransfer.getJSONObject("getoff").getString("name");
          segment.time += rideStep.time;
          segment.distance += rideStep.distance;
          int rideStart = points.size();
          if (rideStart == 0)
            rideStep.startIndex = 0;
          else
            rideStep.startIndex = (rideStart - 1);
          CodingUtils.decodePoints(interval.getString("segment"), points);
          int rideEnd = points.size();
          if (rideEnd == 0)
            rideStep.endIndex = 0;
          else
            rideStep.endIndex = (rideEnd - 1);
          steps.add(rideStep);
          // Only the last ride is followed by the closing walk from stop k to the destination.
          if (l != k - 1)
            continue;
          // the walk after the last ride
          JSONObject lastWalk = transfers.getJSONObject(l + 1).getJSONObject("walk");
          // The closing walk is read with optInt and optString, so missing fields become 0 or
          // empty, and a missing distance just drops this step instead of failing.
          if (lastWalk.optInt("distance") <= 0)
            continue;
          RouteStep lastWalkStep = new RouteStep();
          lastWalkStep.type=0;
          lastWalkStep.direction=lastWalk.optInt("direction");
          lastWalkStep.distance=lastWalk.optInt("distance");
          lastWalkStep.time=lastWalk.optInt("time");
          int lastWalkStart = points.size();
          if (lastWalkStart == 0)
          {
            lastWalkStep.startIndex=0;
          }
          else
          {
            lastWalkStart -= 1;
            lastWalkStep.startIndex=lastWalkStart;
          }
          CodingUtils.decodePoints(lastWalk.optString("segment"), points);
          int lastWalkEnd = points.size();
          if (lastWalkEnd == 0)
          {
            lastWalkStep.endIndex=0;
          }
          else
          {
            lastWalkEnd -= 1;
            lastWalkStep.endIndex = lastWalkEnd;
          }
          steps.add(lastWalkStep);
          segment.time += lastWalkStep.time;
          segment.distance += lastWalkStep.distance;
        }
        // Segment time and distance are the sums of the steps added above, walks included.
        segments.add(segment);
      }
      // Called only after every segment has been parsed, so the listener never sees a partly built
      // list.
      this.host.listener.onRouteResult(0, result);
    }
    catch (Exception exception)
    {
      this.host.listener.onRouteResult(2, null);
    }
  }

  /**
   * Builds a DrivingRoute from a delta-encoded polyline plus a list of sections. Each section
   * covers an inclusive index range of that polyline and carries its own key points and parks,
   * whose counts are totalled on the route.
   */
  private void parseDrivingRoute(JSONObject response, RouteResult result)
  {
    try
    {
      DrivingRoute drivingRoute = new DrivingRoute();
      result.route=drivingRoute;

      // The value read here is discarded by the reset below, but a missing distance key still
      // throws and fails the route.
      drivingRoute.distance = response.getInt("distance");

      JSONObject info = response.getJSONObject("info");
      drivingRoute.time = info.getInt("time");
      JSONObject start = info.optJSONObject("start");
      if (start != null)
      {
        GeoLocation startLocation = new GeoLocation();
        drivingRoute.start=startLocation;
        startLocation.name = start.optString("query");
        startLocation.point = CodingUtils.parseGeoPoint(start.getString("pointx"), start.getString("pointy"));
      }
      JSONObject dest = info.optJSONObject("dest");
      if (dest != null)
      {
        GeoLocation destLocation = new GeoLocation();
        drivingRoute.destination=destLocation;
        destLocation.name = dest.optString("query");
        destLocation.point = CodingUtils.parseGeoPoint(dest.getString("pointx"), dest.getString("pointy"));
      }

      // Distance is rebuilt as the sum of each section's roadLength.
      drivingRoute.distance = 0;

      ArrayList points = new ArrayList();
      drivingRoute.points=points;
      // coors is a flat comma list of x,y values; with an odd number of values, the integer
      // division drops the trailing one.
      String[] coordinates = response.getString("coors").split(",");
      int i = coordinates.length / 2;
      double lastY = 0;
      double lastX = 0;
      // after the first pair, coordinates are deltas in hundredths
      for (int j = 0; j < i; ++j)
      {
        double x = Double.parseDouble(coordinates[(j * 2)]);
        double y = Double.parseDouble(coordinates[(j * 2 + 1)]);
        if (j != 0)
        {
          // For example, "100,200,50,-30" gives (100,200) and then (100.5,199.7); each delta is
          // added to the already accumulated previous point, not to the first one.
          x = lastX + x / 100.0;
          y = lastY + y / 100.0;
        }
        points.add(CodingUtils.toGeoPoint(x, y));
        lastX = x;
        lastY = y;
      }

      ArrayList sections = new ArrayList();
      drivingRoute.sections=sections;

      JSONArray segmentList = response.getJSONArray("segmentList");
      int k = segmentList.length();
      for (int l = 0; l < k; ++l)
      {
        JSONObject segmentJson = segmentList.getJSONObject(l);
        RouteSection section = new RouteSection();
        section.text=segmentJson.getString("textInfo");
        section.startIndex=segmentJson.getInt("coorStart");
        // The end index is inclusive: coorStart 10 and coorNum 5 cover polyline points 10 to 14.
        section.endIndex=(section.startIndex + segmentJson.getInt("coorNum") - 1);
        section.action=segmentJson.getString("action");
        section.fee=segmentJson.getInt("fee");
        section.length=segmentJson.getInt("roadLength");
        drivingRoute.distance += section.length;
        JSONArray keyPointArray = segmentJson.getJSONArray("kp");
        int keyPointCount = keyPointArray.length();
        ArrayList keyPoints = new ArrayList();
        section.keyPoints=keyPoints;
        for (int m = 0; m < keyPointCount; ++m)
        {
          JSONObject keyPoint = keyPointArray.getJSONObject(m);
          PlaceItem placeItem = new PlaceItem();
          placeItem.name=keyPoint.getString("name");
          placeItem.point = CodingUtils.parseGeoPoint(keyPoint.getString("pointx"), keyPoint.getString("pointy"));
          keyPoints.add(placeItem);
        }
        // keyPointCount and parkCount add up over all sections, so they are route-wide totals.
        drivingRoute.keyPointCount += keyPointCount;

        JSONArray parkArray = segmentJson.getJSONArray("parks");
        int parkCount = parkArray.length();
        ArrayList parks = new ArrayList();
        section.parks=parks;
        for (int m = 0; m < parkCount; ++m)
        {
          JSONObject park = parkArray.getJSONObject(m);
          PlaceItem placeItem = new PlaceItem();
          placeItem.name=park.getString("name");
          placeItem.point = CodingUtils.parseGeoPoint(park.getString("pointx"), park.getString("pointy"));
          parks.add(placeItem);
        }
        drivingRoute.parkCount += parkCount;
        sections.add(section);
      }

      this.host.listener.onRouteResult(0, result);
    }
    catch (Exception exception)
    {
      this.host.listener.onRouteResult(2, null);
    }
  }

  /**
   * Decodes and parses a route reply, attaches optional taxi fares, then hands the JSON to the
   * parser chosen by info.type in the reply rather than by the request type. Failures up to that
   * point are reported here with code 2; the sub-parsers catch and report their own failures.
   */
  private void parseRouteResponse(byte[] data, String charset)
  {
    try
    {
      if ((data == null) || (data.length == 0))
        throw new Exception("data error");

      // Both the raw bytes and the decoded bytes must be non-empty; either being empty is treated
      // the same as malformed JSON.
      byte[] decoded = CodingUtils.decode(data);
      if ((decoded == null) || (decoded.length == 0))
        throw new Exception("data error");

      String text = new String(decoded, charset);
      JSONObject response = new JSONObject(text);
      JSONObject info = response.getJSONObject("info");
      int type = info.getInt("type");
      if (info.getInt("error") != 0)
        throw new Exception("data error");

      RouteResult result = new RouteResult();
      // The taxi block is optional. When it is present, its dist and fees fields are required.
      if (info.has("taxi"))
      {
        JSONObject taxi = info.getJSONObject("taxi");
        TaxiInfo taxiInfo = new TaxiInfo();
        result.taxi=taxiInfo;
        taxiInfo.distance = taxi.getInt("dist");
        JSONArray fees = taxi.getJSONArray("fees");
        int j = fees.length();
        for (int k = 0; k < j; ++k)
        {
          JSONObject feeJson = fees.getJSONObject(k);
          String strName = feeJson.getString("name");
          int fee = feeJson.getInt("fee");
          int startFee = feeJson.getInt("start_fee");
          String strTime = feeJson.getString("time");
          int unitFee = feeJson.getInt("unit_fee");
          // Fee entries named 白天 fill the day fields and those named 夜晚 the night fields; any
          // other name is skipped, and a repeated name overwrites the earlier one.
          if (strName.equals("白天"))
          {
            taxiInfo.dayFee = fee;
            taxiInfo.dayStartFee = startFee;
            taxiInfo.dayUnitFee = unitFee;
            taxiInfo.dayTime = strTime;
          }
          else
          {
            if (!strName.equals("夜晚"))
              continue;
            taxiInfo.nightFee = fee;
            taxiInfo.nightStartFee = startFee;
            taxiInfo.nightUnitFee = unitFee;
            taxiInfo.nightTime = strTime;
          }
        }
      }
      switch (type)
      {
      // Types 14 and 21 both produce start and destination candidate lists and differ only in
      // result.type, 0 versus 2.
      case 14:
        result.type=0;
        parseCityPair(response, result);
        break;
      case 15:
        result.type=1;
        parseTransitRoute(response, result);
        break;
      case 21:
        result.type=2;
        parseCityPair(response, result);
        break;
      case 44:
        result.type=3;
        parseDrivingRoute(response, result);
        break;
      }
    }
    catch (Exception exception)
    {
      this.host.listener.onRouteResult(2, null);
    }
  }

  /**
   * Fills a CityRoutes with start and destination candidates; both arrays are required.
   * parseCityArray swallows its own errors, so a malformed entry shortens a list but the result is
   * still reported with code 0.
   */
  private void parseCityPair(JSONObject response, RouteResult result)
  {
    try
    {
      JSONObject detail = response.getJSONObject("detail");
      JSONArray startArray = detail.getJSONArray("start");
      JSONArray destArray = detail.getJSONArray("dest");

      CityRoutes cityRoutes = new CityRoutes();
      result.route=cityRoutes;
      ArrayList startCandidates = new ArrayList();
      parseCityArray(startArray, startCandidates);
      cityRoutes.startCandidates=startCandidates;

      ArrayList destCandidates = new ArrayList();
      parseCityArray(destArray, destCandidates);
      cityRoutes.destinationCandidates=destCandidates;

      this.host.listener.onRouteResult(0, result);
    }
    catch (Exception exception)
    {
      this.host.listener.onRouteResult(2, null);
    }
  }

  /**
   * Parses a decoded POI-detail reply, which must have info.type 18, into a PoiDetail with its
   * decoded polyline and ordered station list. Every scalar field and the stations array are
   * required; any one missing reports code 2.
   */
  private void parsePoiDetail(byte[] data, String charset)
  {
    try
    {
      if ((data == null) || (data.length == 0))
        throw new Exception("data error");

      byte[] decoded = CodingUtils.decode(data);
      if ((decoded == null) || (decoded.length == 0))
        throw new Exception("data error");

      String text = new String(decoded, charset);
      JSONObject response = new JSONObject(text);
      JSONObject info = response.getJSONObject("info");
      int type = info.getInt("type");

      if ((info.getInt("error") != 0) || (type != 18))
        throw new Exception("data error");
      JSONObject poi = response.getJSONObject("detail").getJSONObject("poi");

      PoiDetail poiDetail = new PoiDetail();
      poiDetail.uid=poi.getString("uid");
      poiDetail.reverse=poi.getString("reverse");
      poiDetail.name=poi.getString("name");
      poiDetail.from=poi.getString("from");
      poiDetail.to=poi.getString("to");
      poiDetail.startTime=poi.getString("stime");
      poiDetail.endTime=poi.getString("etime");
      poiDetail.distance=poi.getInt("dist");
      poiDetail.price=poi.getInt("price");

      ArrayList points = new ArrayList();
      poiDetail.points=points;
      // points is optional; optString returns an empty string instead of throwing when the key is
      // absent.
      String strPoints = poi.optString("points");
      if (strPoints != null)
        CodingUtils.decodePoints(strPoints, points);

      JSONArray stationArray = poi.getJSONArray("stations");
      int j = stationArray.length();
      ArrayList stations = new ArrayList();
      poiDetail.stations=stations;
      for (int k = 0; k < j; ++k)
      {
        JSONObject station = stationArray.getJSONObject(k);

        StationInfo stationInfo = new StationInfo();
        stationInfo.uid=station.getString("uid");
        stationInfo.name=station.getString("name");
        stationInfo.point = CodingUtils.parseGeoPoint(station
            .getString("pointx"), station.getString("pointy"));
        stations.add(stationInfo);
      }

      this.host.listener.onPoiDetailResult(0, poiDetail);
    }
    catch (Exception exception)
    {
      this.host.listener.onPoiDetailResult(2, null);
    }
  }

  /**
   * Routes a finished request to its parser by request type. Types 6 and 11 share the search path,
   * and 15 and 44 share the route path. A nonzero status skips parsing and is forwarded unchanged
   * to the matching callback with null, while parse failures are reported as 2.
   */
  @Override
  public final void onResponse(int requestType, Integer status, byte[] data, String charset)
  {
    int errorCode;
    int resultType;
    switch (requestType)
    {
    case 16:
      if (status.intValue() != 0)
      {
        this.host.listener.onPoiDetailResult(status.intValue(), null);
        return;
      }
      parsePoiDetail(data, charset);
      return;
    case 5:
      if (status.intValue() != 0)
      {
        this.host.listener.onSuggestionResult(status.intValue(), null);
        return;
      }
      // Suggestion replies are parsed without CodingUtils.decode and must have info.type 5; names
      // keep the server's order, and an empty detail array yields an empty list with code 0.
      try
      {
        if ((data == null) || (data.length == 0))
          throw new Exception("data error");

        String text = new String(data, charset);
        JSONObject response = new JSONObject(text);
        JSONObject info = response.getJSONObject("info");
        errorCode = info.getInt("error");
        resultType = info.getInt("type");

        if ((errorCode != 0) || (resultType != 5))
          throw new Exception("data error");
        JSONArray detail = response.getJSONArray("detail");
        int k = detail.length();
        ArrayList names = new ArrayList();
        for (int l = 0; l < k; ++l)
        {
          JSONObject entry = detail.getJSONObject(l);
          names.add(entry.getString("name"));
        }
        this.host.listener.onSuggestionResult(0, names);
      }
      catch (Exception exception)
      {
        this.host.listener.onSuggestionResult(2, null);
      }

      return;
    case 6:
    case 11:
      if (status.intValue() != 0)
      {
        this.host.listener.onSearchResult(status.intValue(), null);
        return;
      }
      parseSearchResult(data, charset);
      return;
    case 32:
      if (status.intValue() != 0)
      {
        this.host.listener.onGeocodeResult(status.intValue(), null);
        return;
      }
      try
      {
        if ((data == null) || (data.length == 0))
          throw new Exception("data error");

        String text = new String(data, charset);
        JSONObject response = new JSONObject(text);
        JSONObject info = response.getJSONObject("info");
        errorCode = info.getInt("error");
        resultType = info.getInt("type");

        if ((errorCode != 0) || (resultType != 32))
          throw new Exception("data error");
        JSONObject detail = response.getJSONObject("detail");
        JSONArray results = detail.getJSONArray("results");
        // Only the last geocoding result is used. An empty results array is reported as code 2
        // even though the reply itself parsed.
        if (results.length() > 0)
        {
          JSONObject lastResult = results.getJSONObject(results.length() - 1);
          double longitude = lastResult.getDouble("pointx");
          double latitude = lastResult.getDouble("pointy");

          GeoLocation geoLocation = new GeoLocation();
          geoLocation.address=lastResult.getString("addr");
          geoLocation.name=lastResult.getString("name");
          // pointx is longitude and pointy latitude; GeoPoint takes latitude first in millionths
          // of a degree, truncated toward zero, so 39.9042 becomes 39904200.
          geoLocation.point=new GeoPoint((int)(latitude * 1000000.0D), (int)(longitude * 1000000.0D));
          this.host.listener.onGeocodeResult(0, geoLocation);
        }
        else
        {
          this.host.listener.onGeocodeResult(2, null);
        }
      }
      catch (Exception exception)
      {
        this.host.listener.onGeocodeResult(2, null);
      }

      return;
    case 45:
      if (status.intValue() != 0)
      {
        this.host.listener.onRegionResult(status.intValue(), null);
        return;
      }
      // Region replies must have info.type 45; point, province and city are required, while
      // district alone may be missing without failing the result.
      try
      {
        if ((data == null) || (data.length == 0))
          throw new Exception("data error");

        String text = new String(data, charset);
        JSONObject jsonObject=new JSONObject(text);
        JSONObject info = jsonObject.getJSONObject("info");
        errorCode = info.getInt("error");
        resultType = info.getInt("type");
        if ((errorCode != 0) || (resultType != 45))
          throw new Exception("data error");
        JSONObject detail = jsonObject.getJSONObject("detail");
        double longitude = detail.getDouble("pointx");
        double latitude = detail.getDouble("pointy");

        RegionInfo regionInfo = new RegionInfo();
        regionInfo.point=new GeoPoint((int)(latitude * 1000000.0D), (int)(longitude * 1000000.0D));
        regionInfo.province=detail.getString("province");
        regionInfo.city=detail.getString("city");
        try
        {
          regionInfo.district = detail.getString("district");
        }
        catch (Exception exception)
        {
          // the district is optional
        }

        this.host.listener.onRegionResult(0, regionInfo);
      }
      catch (Exception exception)
      {
        this.host.listener.onRegionResult(2, null);
      }

      return;
    case 15:
    case 44:
      if (status.intValue() != 0)
      {
        this.host.listener.onRouteResult(status.intValue(), null);
        return;
      }
      parseRouteResponse(data, charset);
      return;
    }
  }

  /**
   * Parses a decoded search reply into a SearchResult whose type and payload depend on info.type.
   * Types 6 and 11 give a PoiList (type 0 or 1), 9 a single area or city PoiItem (type 2) and 8 a
   * list of CityItem (type 3). Any other type is reported as code 2.
   */
  private void parseSearchResult(byte[] data, String charset)
  {
    try
    {
      if ((data == null) || (data.length == 0))
        throw new Exception("data error");

      byte[] decoded = CodingUtils.decode(data);
      if ((decoded == null) || (decoded.length == 0))
        throw new Exception("data error");

      String text = new String(decoded, charset);
      JSONObject response = new JSONObject(text);
      JSONObject info = response.getJSONObject("info");
      int resultType = info.getInt("type");
      int errorCode = info.getInt("error");

      if (errorCode != 0)
        throw new Exception("data error");
      if ((resultType == 6) || (resultType == 11))
      {
        // total comes from info and is kept as sent; it is not the number of items parsed below.
        int total = info.getInt("total");
        SearchResult searchResult = new SearchResult();
        PoiList poiList = new PoiList();
        searchResult.result=poiList;
        searchResult.type = ((resultType == 6) ? 0 : 1);
        poiList.total=total;
        ArrayList items = new ArrayList();
        poiList.items=items;

        JSONObject detail = response.getJSONObject("detail");

        // The lines array is optional and its items come first in the list, with the address built
        // as "from - to"; POIs are appended after them.
        JSONArray lines = detail.optJSONArray("lines");
        if ((lines != null) && (lines.length() > 0))
        {
          int m = lines.length();
          for (int n = 0; n < m; ++n)
          {
            JSONObject line = lines.getJSONObject(n);
            PoiItem poiItem = new PoiItem();
            poiItem.type=line.getInt("poitype");
            poiItem.uid=line.getString("uid");
            poiItem.name=line.getString("name");
            poiItem.address=(line.getString("from") + " - " + line.getString("to"));
            // shift the platform coordinates before converting them to degrees
            int x = (int)Float.parseFloat(line.getString("pointx")) + 20037508;
            int y = (int)Float.parseFloat(line.getString("pointy")) + 30240971;
            poiItem.point=new GeoPoint((int)(MercatorUtils.toLatitude(y) * 1000000.0D), (int)(MercatorUtils.toLongitude(x) * 1000000.0D));
            items.add(poiItem);
          }
        }

        // Unlike lines, pois is read with getJSONArray, so a reply without it throws and the whole
        // search is reported as code 2.
        JSONArray pois = detail.getJSONArray("pois");
        if ((pois != null) && (pois.length() > 0))
        {
          int m = pois.length();
          for (int n = 0; n < m; ++n)
          {
            PoiItem poiItem = new PoiItem();
            JSONObject poi = pois.getJSONObject(n);
            poiItem.type=poi.getInt("poitype");
            poiItem.uid=poi.getString("uid");
            poiItem.name=poi.getString("name");
            poiItem.address=poi.getString("addr");
            poiItem.phone=poi.getString("phone");
            poiItem.info=poi.getString("pinfo");
            int x = (int)Float.parseFloat(poi.getString("pointx")) + 20037508;
            int y = (int)Float.parseFloat(poi.getString("pointy")) + 30240971;
            poiItem.point=new GeoPoint((int)(MercatorUtils.toLatitude(y) * 1000000.0D), (int)(MercatorUtils.toLongitude(x) * 1000000.0D));
            items.add(poiItem);
          }

        }

        this.host.listener.onSearchResult(0, searchResult);
      } else if (resultType == 9)
      {
        SearchResult searchResult = new SearchResult();
        searchResult.type=2;
        PoiItem poiItem = new PoiItem();
        // The single result is always given PoiItem type 4, whether it comes from area or city.
        poiItem.type=4;
        searchResult.result=poiItem;
        JSONObject detail = response.getJSONObject("detail");
        // area is preferred; city is read only when area is absent, and a reply with neither
        // throws and reports code 2.
        JSONObject area = detail.optJSONObject("area");
        if (area != null)
        {
          poiItem.name=area.getString("cname");
          int x = (int)Float.parseFloat(area.getString("pointx")) + 20037508;
          int y = (int)Float.parseFloat(area.getString("pointy")) + 30240971;
          poiItem.point= new GeoPoint((int)(MercatorUtils.toLatitude(y) * 1000000.0D), (int)(MercatorUtils.toLongitude(x) * 1000000.0D));
        }
        else
        {
          JSONObject city = detail.getJSONObject("city");
          if (city != null)
          {
            poiItem.name=city.getString("cname");
            int x = (int)Float.parseFloat(city.getString("pointx")) + 20037508;
            int y = (int)Float.parseFloat(city.getString("pointy")) + 30240971;
            poiItem.point=new GeoPoint((int)(MercatorUtils.toLatitude(y) * 1000000.0D), (int)(MercatorUtils.toLongitude(x) * 1000000.0D));
          }
        }

        this.host.listener.onSearchResult(0, searchResult);
      }
      else if (resultType == 8)
      {
        SearchResult searchResult = new SearchResult();
        ArrayList cityItems = new ArrayList();
        searchResult.type=3;
        searchResult.result=cityItems;
        JSONArray resultArray = response.getJSONObject("detail").getJSONArray("result");
        int m = resultArray.length();
        for (int n = 0; n < m; ++n)
        {
          // Mirrors parseCityArray but keeps the region name as parentName and reads cnum as an
          // int. A region with no child cities becomes one item whose parentName and name are both
          // its own cname.
          JSONObject entry = resultArray.getJSONObject(n);
          String parentName = entry.getString("cname");
          JSONArray cities = entry.getJSONArray("cities");
          int cityCount = cities.length();
          if (cityCount == 0)
          {
            CityItem singleCity = new CityItem();
            singleCity.parentName=parentName;
            singleCity.name=entry.getString("cname");
            singleCity.code=entry.getInt("cnum");
            cityItems.add(singleCity);
          }
          else
          {
            for (int c = 0; c < cityCount; ++c)
            {
              JSONObject city = cities.getJSONObject(c);
              CityItem cityItem = new CityItem();
              cityItem.parentName=parentName;
              cityItem.name=city.getString("cname");
              cityItem.code=city.getInt("cnum");
              cityItems.add(cityItem);
            }
          }
        }
        this.host.listener.onSearchResult(0, searchResult);
      }
      else
      {
        this.host.listener.onSearchResult(2, null);
      }
    }
    catch (Exception exception)
    {
      this.host.listener.onSearchResult(2, null);
    }
  }
}
