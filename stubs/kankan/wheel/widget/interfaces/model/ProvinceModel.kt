// Stand-in: the "kankan" wheel widget demo's region models (province, city, district) that the address picker fills.
package kankan.wheel.widget.interfaces.model

class ProvinceModel(var name: String = "", var area_id: String = "", var cityList: List<CityModel> = ArrayList())

class CityModel(var name: String = "", var area_id: String = "", var districtList: List<DistrictModel>? = null)

class DistrictModel(var name: String = "", var zipcode: String = "", var area_id: String = "")
