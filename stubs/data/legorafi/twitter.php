[
  {"id": 440073915617370112, "created_at": "Sun Mar 02 10:15:00 +0000 2014",
   "text": "Un rond-point inauguré pour la troisième fois cette année http://www.legorafi.fr/2014/03/02/rond-point/",
   "user": {"name": "Le Gorafi", "screen_name": "le_gorafi", "profile_image_url": "http://pbs.twimg.com/profile_images/sample-blue.png"}},
  {"id": 439812345678901248, "created_at": "Sat Mar 01 17:40:00 +0000 2014",
   "text": "Un TER arrive à l'heure, les voyageurs demandent une explication http://www.legorafi.fr/2014/03/01/ter-a-l-heure/",
   "user": {"name": "Le Gorafi", "screen_name": "le_gorafi", "profile_image_url": "http://pbs.twimg.com/profile_images/sample-blue.png"}},
  {"id": 439567890123456512, "created_at": "Fri Feb 28 15:30:00 +0000 2014",
   "text": "Un homme réussit à plier un drap-housse du premier coup http://www.legorafi.fr/2014/02/28/drap-housse/",
   "user": {"name": "Le Gorafi", "screen_name": "le_gorafi", "profile_image_url": "http://pbs.twimg.com/profile_images/sample-blue.png"}}
]
